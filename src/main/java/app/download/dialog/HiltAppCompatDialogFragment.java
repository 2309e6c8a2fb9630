package app.download.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the download dialog that injects its dependencies when it gets attached.
 */
public abstract class HiltAppCompatDialogFragment extends AppCompatDialogFragment implements
    GeneratedComponentManager {
  // Holds the FragmentComponentManager that is populated if this becomes active.
  private volatile FragmentComponentManager componentManager;

  /**
   * Guards the one-time creation of componentManager. Because the field is volatile, the unlocked
   * first check sees either null or a fully built manager.
   */
  private final Object componentLock = new Object();

  // ContextWrapper returned from getContext(), created on first use.
  private ContextWrapper contextWrapper;

  // Whether getContext() may return the wrapper even while the fragment has no context.
  private boolean isContextValid;

  /**
   * Set before injecting. Repeated onAttach calls then inject only once, and an injection that
   * throws is not retried.
   */
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  HiltAppCompatDialogFragment() {
    super();
  }

  private void ensureComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When the flag disables the fix, getContext keeps returning the wrapper even after the
      // fragment detaches.
      isContextValid = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // Returns null while detached unless the flag above allows otherwise. The wrapper is built
    // once, from the first context seen.
    if (super.getContext() == null && !isContextValid) {
      return null;
    }
    ensureComponentContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get a context that wraps this fragment, not only the host
    // activity.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Double-checked locking: the lock is taken only until the manager exists.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden by derived classes to return a
   * different component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((FragmentInjector) generatedComponent()).inject(((DownloadDialog) UnsafeCasts.<DownloadDialog>unsafeCast(this)));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Check if the ContextWrapper has been initialized, because if it has, it should not be
    // rebound. Otherwise, this fragment got reused, so throw an exception to warn the developer.
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    // super.onAttach runs first so that super.getContext() is non-null when the wrapper is built.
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
