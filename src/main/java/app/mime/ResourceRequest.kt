package app.mime

/** A URL that the browser hands to the download check, with the headers to send. */
data class ResourceRequest(val url: String, val headers: Map<String, String>? = null)
