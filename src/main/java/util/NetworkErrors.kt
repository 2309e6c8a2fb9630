package util

object NetworkErrors {
    /** A time-out, too many requests or a server error may pass when tried again. */
    fun isRecoverable(code: Int): Boolean = code == 408 || code == 429 || code in 500..599
}
