package app.download.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Getter that builds the dialog's current success message on each invoke() call.
 */
final class SuccessMessageGetter extends FunctionReferenceImpl implements Function0 {
    SuccessMessageGetter(Object receiver) {
        super(0, receiver, DownloadDialog.class, "getSuccessMessage", "getSuccessMessage()Ljava/lang/String;", 0);
    }

    @Override
    public final String invoke() {
        return ((DownloadDialog) this.receiver).getSuccessMessage();
    }
}
