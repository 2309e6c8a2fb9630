/*
 * Each call goes straight to Timber at debug, info, warn or error level. The three fields sink,
 * log and instance all hold the same LogSink.
 */
package logging

import timber.log.Timber

/** The app's log, written through Timber. */
object Logger {
    class LogSink {
        /**
         * log and debug are the same call, both at Timber's debug level.
         */
        fun log(message: String, vararg args: Any?) = Timber.d(message, *args)
        fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)
        fun info(message: String, vararg args: Any?) = Timber.i(message, *args)
        fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)
    }

    @JvmField val sink = LogSink()
    @JvmField val log = sink
    @JvmField val instance = sink

    @JvmStatic fun log(message: String) = Timber.d(message)
    @JvmStatic fun d(message: String) = Timber.d(message)
    @JvmStatic fun e(message: String) = Timber.e(message)
    @JvmStatic fun logError(t: Throwable) = Timber.e(t)
}
