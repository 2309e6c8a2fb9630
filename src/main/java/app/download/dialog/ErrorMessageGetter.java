package app.download.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Getter that reads the dialog's current error message resource id on each invoke() call.
 */
final class ErrorMessageGetter extends FunctionReferenceImpl implements Function0 {
    ErrorMessageGetter(Object receiver) {
        super(0, receiver, DownloadDialog.class, "getErrorMessage", "getErrorMessage()I", 0);
    }

    @Override
    public final Integer invoke() {
        return ((DownloadDialog) this.receiver).getErrorMessage();
    }
}
