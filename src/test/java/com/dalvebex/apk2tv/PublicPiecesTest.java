/*
 * Exercises app parts through Robolectric: the file selection dialog's menu rows and submenu,
 * DialogFactory's once-per-key and plain dialogs, the chain of database migrations, and
 * wrapIfNeeded. The UI tests start MainActivity in phone mode through Run.start and read dialogs
 * through ShadowDialog.getLatestDialog. The row helper idles the main looper before reading a row,
 * so the RecyclerView has laid out its items. The migration test builds its own version-1 table
 * and applies each migration to it in turn.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.dialog.DialogFactory;
import app.dialog.DialogHolder;
import app.favorite.Favorite;
import app.ui.dialog.FileSelectionDialog;
import app.util.FileUtils;

import com.dalvebex.apk2tv.ui.main.MainActivity;

import db.migrations.AddAutoRetryColumnsMigration;
import db.migrations.AddDownloadOnEnqueueMigration;
import db.migrations.AddEnqueueActionMigration;
import db.migrations.AddExtrasColumnMigration;
import db.migrations.AddIdentifierColumnMigration;
import db.migrations.AddTagColumnMigration;
import db.migrations.BaseMigration;

import fetch.utils.RequestWrapperKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pieces that nothing in the app calls yet, each through its own code. */
@RunWith(RobolectricTestRunner.class)
public class PublicPiecesTest {

    /**
     * Records every listener call in order in one shared list: the chosen File for onFileSelected,
     * and the action's number for each onNthAction, so a test can check both the kind of call and
     * its position.
     */
    static final class Recorder implements FileSelectionDialog.FileSelectionListener {
        final List<Object> calls = new ArrayList<>();
        public void onFileSelected(File selectedFile) { calls.add(selectedFile); }
        public void onEighthAction() { calls.add(8); }
        public void onSeventhAction() { calls.add(7); }
        public void onSixthAction() { calls.add(6); }
        public void onFifthAction() { calls.add(5); }
        public void onFourthAction() { calls.add(4); }
        public void onThirdAction() { calls.add(3); }
        public void onSecondAction() { calls.add(2); }
        public void onFirstAction() { calls.add(1); }
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
     * throw here; the idle first lets pending layout run.
     */
    static TextView row(Dialog dialog, int position) {
        Run.idle();
        RecyclerView list = dialog.findViewById(R.id.menu_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menu_title);
    }

    @Test
    public void fileSelectionDialogListsTheTextFilesOfTheStorageFolderAndReportsChoices() throws Exception {
        MainActivity activity = Run.start(false);
        // The file goes in the folder the dialog lists; createNewFile returns false if a file with
        // that name already exists, which would fail the test.
        File text = new File(FileUtils.getDownloadDirectory(), "saved.txt");
        assertTrue(text.createNewFile());
        // A non-text file beside it; the assertions below only look at the row that holds
        // saved.txt.
        assertTrue(new File(FileUtils.getDownloadDirectory(), "other.bin").createNewFile());
        Recorder recorder = new Recorder();
        Favorite track = new Favorite("One", "https://one.example.org/");

        new FileSelectionDialog(activity, track, recorder).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 0 maps to onFirstAction, so the first recorded call is the number 1.
        row(dialog, 0).performClick();
        assertEquals(1, recorder.calls.get(0));

        // With one favourite at most the third entry is hidden: the file submenu is the fifth row.
        new FileSelectionDialog(activity, track, recorder).show();
        dialog = ShadowDialog.getLatestDialog();
        // Clicking the submenu row refills the same dialog's list, so the rows read next belong to
        // the submenu.
        row(dialog, 4).performClick();
        assertEquals("saved.txt", row(dialog, 1).getText().toString());
        row(dialog, 1).performClick();
        // Index 1 because the recorder is shared: index 0 still holds the 1 from the first dialog.
        assertEquals(text, recorder.calls.get(1));

        // Removing the only text file lets the third dialog show its folder with no text file in
        // it.
        assertTrue(text.delete());
        // Without a favourite its four entries are hidden: the file submenu is the second row.
        FileSelectionDialog menu = new FileSelectionDialog(activity, null, recorder);
        menu.show();
        dialog = ShadowDialog.getLatestDialog();
        row(dialog, 1).performClick();
        // With no text file, row 1 shows the header formatted with the folder path, and it is
        // disabled so it cannot be chosen.
        assertEquals(activity.getString(R.string.menu_files_header, "/sdcard/Download"), row(dialog, 1).getText().toString());
        assertFalse(row(dialog, 1).isEnabled());
        // Dismissing through the FileSelectionDialog closes the Dialog that ShadowDialog reported.
        menu.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showOnceShowsADialogOncePerKeyAndTheDialogKindsCarryTheirParts() {
        MainActivity activity = Run.start(false);
        // The first call for the key "hint" returns true and shows the message resource in
        // dialog_text.
        assertTrue(DialogFactory.showOnce(activity, R.string.import_title, R.string.import_no_backup, "hint"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.import_no_backup), ((TextView) shown.findViewById(R.id.dialog_text)).getText().toString());
        // A second call with the same key returns false and shows nothing new, so the latest
        // dialog is still the first one.
        assertFalse(DialogFactory.showOnce(activity, R.string.import_title, R.string.import_no_backup, "hint"));
        assertSame(shown, ShadowDialog.getLatestDialog());
        shown.findViewById(R.id.dialog_button_negative).performClick();
        assertFalse(shown.isShowing());

        // This dialog kind takes its message as a string rather than a resource id.
        DialogHolder simple = DialogFactory.INSTANCE.createSimpleDialog(activity, R.string.import_title, "plain text");
        simple.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("plain text", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertFalse(dialog.isShowing());

        // The image dialog's dialog_image view must hold the drawable resource it was given.
        DialogFactory.INSTANCE.createImageDialog(activity, R.string.dialog_banner, R.drawable.site_explorer_blank_screen_light).show();
        assertNotNull(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image)).getDrawable());
    }

    @Test
    public void migrationsAddTheColumnsUpToVersionSeven() {
        // Builds a version-1 fetch.db with only _id and _url, the shape the first migration
        // expects; onUpgrade stays empty because the version never changes through the helper.
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name("fetch.db")
                        .callback(new SupportSQLiteOpenHelper.Callback(1) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                db.execSQL("CREATE TABLE requests (_id INTEGER PRIMARY KEY, _url TEXT NOT NULL)");
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        // An existing row lets the test check the values the added columns give to rows that were
        // already there.
        db.execSQL("INSERT INTO requests (_url) VALUES ('https://example.org/a.apk')");
        BaseMigration[] migrations = {new AddTagColumnMigration(), new AddEnqueueActionMigration(), new AddIdentifierColumnMigration(),
                new AddDownloadOnEnqueueMigration(), new AddExtrasColumnMigration(), new AddAutoRetryColumnsMigration()};
        int version = 1;
        // Each migration must start at the version the previous one ended at, beginning with 1.
        for (BaseMigration migration : migrations) {
            assertEquals(version, migration.startVersion);
            migration.migrate(db);
            version = migration.endVersion;
        }
        // Six migrations starting at version 1 must end at version 7.
        assertEquals(7, version);
        // Columns 2 (_identifier) and 5 (_auto_retry_attempts) are only required to exist; the
        // query fails if either is missing.
        try (Cursor row = db.query("SELECT _tag, _enqueue_action, _identifier, _download_on_enqueue, _extras, _auto_retry_attempts FROM requests")) {
            assertTrue(row.moveToFirst());
            assertTrue(row.isNull(0));
            // 0 is the same number that Request.kt stores for EnqueueAction.REPLACE_EXISTING.
            assertEquals(0, row.getInt(1));
            assertEquals(1, row.getInt(3));
            assertEquals("{}", row.getString(4));
        }
        helper.close();
    }

    @Test
    public void wrapIfNeededMakesASerializerNullableOnce() {
        // String's built-in serializer, whose descriptor is not nullable.
        KSerializer plain = BuiltinSerializersKt.serializer(kotlin.jvm.internal.StringCompanionObject.INSTANCE);
        KSerializer wrapped = RequestWrapperKt.wrapIfNeeded(plain);
        assertTrue(wrapped.getDescriptor().isNullable());
        // Wrapping a serializer that is already nullable returns that same instance, so repeated
        // calls never nest wrappers.
        assertSame(wrapped, RequestWrapperKt.wrapIfNeeded(wrapped));
    }
}
