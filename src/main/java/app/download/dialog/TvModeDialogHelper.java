/*
 * Shows a one-time dialog offering to switch the app into TV mode and returns null when it was
 * shown before. The flag in the default shared preferences is written before the dialog appears,
 * so closing it without choosing still counts. The primary button turns the TV mode setting on,
 * switches modes and dismisses the dialog.
 */
package app.download.dialog;

import com.dalvebex.apk2tv.R;
import app.permission.InstallPermissions;
import app.dialog.DialogHolder;
import app.dialog.DialogFactory;
import app.tv.TvModeSwitcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public abstract class TvModeDialogHelper {

	public static final Companion Companion = new Companion(null);

	/** Companion.showOneTimeDialog, as Kotlin callers reach it. */
	@Nullable
	public static DialogHolder create(@NonNull Activity activity) {
		return Companion.showOneTimeDialog(activity);
	}

	public static final class Companion {

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		@Nullable
		public final DialogHolder showOneTimeDialog(@NonNull Activity activity) {
			Intrinsics.checkNotNullParameter(activity, "activity");

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			// A missing flag reads as false, so the first call with no stored flag shows the
			// dialog.
			if (pref.getBoolean("onetime_dialog_switch_to_tv_mode", false)) {
				return null;
			}

			pref.edit().putBoolean("onetime_dialog_switch_to_tv_mode", true).apply();

			DialogHolder dialogHolder = DialogFactory.INSTANCE.createOkDialog(activity,
					R.string.generic_donate_to_play_dialog_title, R.string.tv_mode_dialog_message);
			dialogHolder.setSecondaryButtonDismiss(R.string.generic_close);
			dialogHolder.setPrimaryButton(R.string.preference_switch_to_tv_mode_title, (v) -> onSwitchClick(activity, dialogHolder,(View) v));
			dialogHolder.show();
			// Initial focus goes to the dialog's positive button.
			dialogHolder.requestFocusOn(R.id.dialog_button_positive);
			return dialogHolder;
		}

		// Click handler of the primary button
		private static void onSwitchClick(@NonNull Activity activity, @NonNull DialogHolder dialog,
										  @SuppressWarnings("unused") View view) {
			// The setting is stored before switching, and only then is the dialog dismissed.
			InstallPermissions.setTvMode(activity, true);
			TvModeSwitcher.switchToTvMode(activity);
			dialog.dismiss();
		}

		private Companion() {}
	}
}
