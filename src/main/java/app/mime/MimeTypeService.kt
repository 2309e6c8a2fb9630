package app.mime

import R3.a_2
import android.webkit.CookieManager
import k3.O_2
import k3.f_2
import z3.A_2
import z3.C_2
import z3.E_2

class MimeTypeService(private val client: A_2) {
    suspend fun requestMimeType(request: ResourceRequest):  MimeTypeResult   {
      return f_2.c(O_2.b()){
          a_2.a.a("New call: %s", request.toString())
          var addressString = request.url();
          a_2.a.a("AddressString %s", addressString)
          var mimeType : String? = null
          var contentDisposition :  String? = null
          var err: Exception? = null
          var accessUrl = request.url();
          // When the call fails, contentLen stays 0, the header values stay null and accessUrl
          // stays the request URL.
          var contentLen = 0
          try {


              val call = C_2.a_2().also {
                  it.h(addressString)
                  it.e("GET", null)
                  val cookieManager = CookieManager.getInstance();
                  cookieManager.flush()
                  val cookie = cookieManager.getCookie(addressString)
                  // The Cookie header is set only when the WebView cookie store has cookies for
                  // this URL.
                  if (cookie != null) {
                      it.c("Cookie", cookie)

                  }
              }.also  { request.headers().entries.forEach{entry ->
                  it.c(entry.key, entry.value)

              }   }.b()

              val response = getClient().c(call).f()
              contentDisposition = E_2.g0(response, "Content-Disposition", null, 2, null)
              contentLen = response.v()
              mimeType =  E_2.g0(response, "Content-Type", null, 2, null)
val newUrl = response.N0().j();
              // accessUrl changes only when the response yields a non-null URL.
              if(newUrl != null){
                  accessUrl = newUrl.toString()
              }
              response.close()
          } catch (e: Exception) {
              err = e
              a_2.a.g(e)
          }
          a_2.a.a("MimeType %s", mimeType)

          a_2.a.a("Content-Disposition %s", contentDisposition)
          MimeTypeResult(
              accessUrl,
              mimeType,
              contentDisposition,
              contentLen,
              err)
      }


    }


    fun getClient() : A_2{
    return   client
    }
}
