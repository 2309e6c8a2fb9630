/*
 * Turns numeric download error codes into string resource ids for user-facing messages, and
 * decides which codes count as recoverable. Callers reach both through the single shared mapper
 * instance. Some codes (1000, 1001 and 1007–1009) also check connectivity or storage permission
 * through the passed Activity, so the same code can give a different message as device state
 * changes.
 */
package app.download;

import com.dalvebex.apk2tv.R;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.permission.PermissionHelper;

import app.util.NetworkUtils;

import util.NetworkErrors;

public abstract class DownloadErrors {

    /**
     * The shared instance is built through the marker constructor, which only delegates to the
     * private one.
     */
    public static final ErrorMapper mapper = new ErrorMapper((DefaultConstructorMarker) null);

    public static final class ErrorMapper {
        private ErrorMapper() {
        }

        /**
         * The marker argument is ignored; this constructor exists only to call the private
         * no-argument one.
         */
        public ErrorMapper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Maps an error code to the string resource id of the message shown to the user
        public final int getErrorMessageRes(int errorCode, long remainingBytesToDownload, Activity activity) {
            switch (errorCode) {
                case -99:
                    return R.string.error_no_answer;
                case -98:
                    // -98 leaves the switch and is resolved by the remaining-bytes check at the
                    // end of the method.
                    break;
                case 401:
                    return R.string.error_unauthorized;
                case 403:
                    return R.string.error_forbidden;
                case 404:
                    return R.string.error_not_found;
                case 407:
                    return R.string.error_unauthorized;
                case 408:
                    return R.string.error_timeout;
                case 1000:
                    // Connectivity is checked before remaining bytes, so being offline always
                    // wins. For example, connected with 2048 bytes left gives error_interrupted,
                    // and connected with 0 left gives error_download_failed.
                    if (!NetworkUtils.isConnected(activity)) {
                        return R.string.error_connection;
                    }
                    if (remainingBytesToDownload > 0) {
                        return R.string.error_interrupted;
                    }
                    return R.string.error_download_failed;
                case 1001:
                    // With storage permission the message is error_storage; without it the message
                    // is error_storage_permission, asking the user for the permission.
                    return PermissionHelper.hasStoragePermission(activity) ? R.string.error_storage : R.string.error_storage_permission;
                case 1002:
                    return R.string.error_connection;
                default:
                    // Codes not matched above land here, including 1003, which is not listed and
                    // so ends in the final default.
                    switch (errorCode) {
                        case 1004:
                        case 1005:
                        case 1006:
                            return R.string.error_connection;
                        case 1007:
                        case 1008:
                        case 1009:
                            return PermissionHelper.hasStoragePermission(activity) ? R.string.error_storage : R.string.error_storage_permission;
                        default:
                            // For example, 503 gives error_server, while 600, 1003 or any negative
                            // code other than -99 and -98 gives error_connection.
                            if (500 <= errorCode && errorCode < 600) {
                                return R.string.error_server;
                            }
                            return R.string.error_connection;
                    }
            }
            // Only -98 reaches this point, because every other case returns inside the switch.
            if (remainingBytesToDownload > 0) {
                return R.string.error_interrupted;
            }
            return R.string.error_download_failed;
        }

        public final boolean isRecoverableError(int errorCode) {
            // -99 and -98 are recoverable no matter what NetworkErrors says; every other code is
            // left to NetworkErrors.
            return errorCode == -99 || errorCode == -98 || NetworkErrors.INSTANCE.isRecoverable(errorCode);
        }
    }
}
