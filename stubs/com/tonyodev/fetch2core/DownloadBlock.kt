/* Stand-in for the Fetch library's download block (see ../fetch2/Fetch.kt). */
package com.tonyodev.fetch2core

class DownloadBlock(val downloadId: Int, val downloadedBytes: Long)
