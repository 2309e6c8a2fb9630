/* Stand-in for the Fetch library's request (see Fetch.kt): url, target file, priority, network
 * type, enqueue action and headers. */
package com.tonyodev.fetch2

class Request(val url: String, val file: String) {
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
    var enqueueAction = EnqueueAction.REPLACE_EXISTING
    val headers = LinkedHashMap<String, String>()

    fun getId(): Int = (url + file).hashCode()

    fun addHeader(key: String, value: String) { headers[key] = value }
}

enum class Priority { LOW, NORMAL, HIGH }

enum class NetworkType { ALL, WIFI_ONLY }

/** [value] is what is stored for the action. */
enum class EnqueueAction(val value: Int) {
    REPLACE_EXISTING(0), DO_NOT_ENQUEUE_IF_EXISTING(1)
}
