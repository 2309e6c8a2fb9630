/* Stand-in for the Fetch library's request (see Fetch.kt): url, target file, priority, network
 * type, enqueue action and headers, under the member names that the app calls. */
package com.tonyodev.fetch2

class Request(val url: String, val file: String) {
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
    var enqueueAction = EnqueueAction.REPLACE_EXISTING
    val headers = LinkedHashMap<String, String>()

    fun getId(): Int = (url + file).hashCode()

    /** setPriority */
    fun C(priority: Priority) { this.priority = priority }

    /** setNetworkType */
    fun v(networkType: NetworkType) { this.networkType = networkType }

    /** setEnqueueAction */
    fun l(enqueueAction: EnqueueAction) { this.enqueueAction = enqueueAction }

    /** addHeader */
    fun a(key: String, value: String) { headers[key] = value }
}

enum class Priority { LOW, NORMAL, HIGH }

enum class NetworkType { ALL, WIFI_ONLY }

enum class EnqueueAction(private val value: Int) {
    REPLACE_EXISTING(0), DO_NOT_ENQUEUE_IF_EXISTING(1);

    /** The value stored for the action. */
    fun b(): Int = value
}
