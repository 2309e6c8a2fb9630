package app.download.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Zero-argument action for the view; invoke() calls dismiss on the bound dialog.
 */
final class DismissCallback extends FunctionReferenceImpl implements Function0 {
    DismissCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "dismiss", "dismiss()V", 0);
    }

    public final void invokeDismiss() {
        ((DownloadDialog) this.receiver).dismiss();
    }

    @Override
    public Object invoke() {
        invokeDismiss();
        return kotlin.Unit.INSTANCE;
    }
}
