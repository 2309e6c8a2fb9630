package app.download.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Zero-argument action for the view; invoke() reaches private promptForDelete through the static
 * bridge.
 */
final class PromptDeleteCallback extends FunctionReferenceImpl implements Function0 {
    PromptDeleteCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "promptForDelete", "promptForDelete()V", 0);
    }

    public final void invokePromptForDelete() {
        DownloadDialog.callPromptForDelete((DownloadDialog) this.receiver);
    }

    @Override
    public Object invoke() {
        invokePromptForDelete();
        return kotlin.Unit.INSTANCE;
    }
}
