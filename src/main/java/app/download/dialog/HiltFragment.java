/*
 * Gives a DownloadDialog subclass its own Hilt context wrapper and an injection step that fills a
 * UrlImportDialog through UrlImportComponent. Both onAttach overloads check that an already built
 * wrapper belongs to the same activity, then build the wrapper once and inject. getContext and
 * onGetLayoutInflater hand out the wrapped context instead of the plain host context.
 */
package app.download.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the URL import dialog that injects its dependencies when it gets attached.
 */
public abstract class HiltFragment extends DownloadDialog {
  /**
   * Built on first need from the host context and then kept; the onAttach check compares its
   * activity with the new one.
   */
  private ContextWrapper contextWrapper2;

  private boolean isContextValid2;

  private boolean injected2 = false;

  private void ensureComponentContext() {
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isContextValid2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // Before attach, or after detach, this returns null unless the context fix flag is disabled.
    if (super.getContext() == null && !isContextValid2) {
      return null;
    }
    ensureComponentContext();
    return contextWrapper2;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected2) {
      // The flag is set before injecting. The framework's onAttach(Context) also calls
      // onAttach(Activity) when there is a host activity, so one attach runs this twice and only
      // the first call injects.
      injected2 = true;
      ((UrlImportComponent) ((GeneratedComponentManager) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this)).generatedComponent()).inject(((UrlImportDialog) UnsafeCasts.<UrlImportDialog>unsafeCast(this)));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Check if the ContextWrapper has been initialized, because if it has, it should not be
    // rebound. Otherwise, this fragment got reused, so throw an exception to warn the developer.
    Preconditions.checkState(contextWrapper2 == null
            || FragmentComponentManager.findActivity(contextWrapper2) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectIfNeeded();
  }
}
