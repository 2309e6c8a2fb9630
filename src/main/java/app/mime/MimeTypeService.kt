/*
 * Probes a URL with a GET through the injected OkHttp client on the IO dispatcher. It collects the
 * Content-Type, Content-Disposition, HTTP status code and final URL into a MimeTypeResult.
 * Exceptions are caught and returned inside the result rather than thrown. getClient only returns
 * the constructor's client.
 */
package app.mime

import timber.log.Timber
import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class MimeTypeService(private val client: OkHttpClient) {
    suspend fun requestMimeType(request: ResourceRequest):  MimeTypeResult   {
      return withContext(Dispatchers.IO){
          Timber.d("New call: %s", request.toString())
          var addressString = request.url;
          Timber.d("AddressString %s", addressString)
          // These defaults are returned if the call fails: null type and disposition, the original
          // URL and 0.
          var mimeType : String? = null
          var contentDisposition :  String? = null
          var err: Exception? = null
          var accessUrl = request.url;
          var contentLen = 0
          try {


              val call = Request.Builder().also {
                  it.url(addressString)
                  it.method("GET", null)
                  val cookieManager = CookieManager.getInstance();
                  // WebView cookies for the URL are flushed and then read, so the probe sends the
                  // browser's session.
                  cookieManager.flush()
                  val cookie = cookieManager.getCookie(addressString)
                  if (cookie != null) {
                      it.header("Cookie", cookie)

                  }
              }.also  { request.headers?.entries?.forEach{entry ->
                  it.header(entry.key, entry.value)

              }   }.build()

              // execute() blocks, which is why the whole call runs inside
              // withContext(Dispatchers.IO).
              val response = getClient().newCall(call).execute()
              contentDisposition = response.header("Content-Disposition")
              // contentLen receives the HTTP status code, for example 200 or 404.
              contentLen = response.code
              mimeType =  response.header("Content-Type")
// The response's request is the last one after redirects, so accessUrl becomes the redirected
// address.
val newUrl = response.request.url;
              if(newUrl != null){
                  accessUrl = newUrl.toString()
              }
              // The response is closed without reading the body, so only headers are used.
              response.close()
          } catch (e: Exception) {
              err = e
              Timber.e(e)
          }
          Timber.d("MimeType %s", mimeType)

          Timber.d("Content-Disposition %s", contentDisposition)
          MimeTypeResult(
              accessUrl,
              mimeType,
              contentDisposition,
              contentLen,
              err)
      }


    }


    fun getClient() : OkHttpClient{
    return   client
    }
}
