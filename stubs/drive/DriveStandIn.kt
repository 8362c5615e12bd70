// Stand-in for Google Drive's REST API (v3) on 127.0.0.1, for the real google-api-services-drive client:
// list by name in a space, create and update content (resumable upload), download (alt=media), delete.
// It keeps the files it is given in memory for the life of the process.
package net.rentedex.wallet.host

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream

object DriveStandIn {
    class StoredFile(val id: String, val name: String, val spaces: List<String>, var content: ByteArray = ByteArray(0))

    val files = ConcurrentHashMap<String, StoredFile>()
    private val uploads = ConcurrentHashMap<String, StoredFile>()
    private val gson = Gson()

    /** Root URL (Drive's `rootUrl`) of the running server; the first use starts it. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val method = ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod
        val body = ex.requestBody.let { if (ex.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }
            .readBytes()
        val id = path.substringAfter("/files", "").removePrefix("/").ifEmpty { null }
        when {
            method == "GET" && path == "/drive/v3/files" -> {
                // Only the name clause of q is read. Other clauses, such as trashed or parent
                // conditions, are ignored here, while Drive applies every clause.
                val name = Regex("name = '([^']*)'").find(query["q"].orEmpty())?.groupValues?.get(1)
                val spaces = query["spaces"].orEmpty().split(',')
                val found = files.values.filter { f -> (name == null || f.name == name) && f.spaces.any { it in spaces } }
                // Only id and name are returned, whatever fields the request asked for.
                json(ex, 200, mapOf("files" to found.map { mapOf("id" to it.id, "name" to it.name) }))
            }
            // The whole body is taken as the file in one request, and Content-Range is not read,
            // unlike Drive's chunked resumable uploads.
            path.startsWith("/upload/drive/v3/files") && query["upload_id"] != null -> {
                val file = uploads.remove(query["upload_id"]) ?: return send(ex, 404)
                files[file.id] = file.also { it.content = body }
                json(ex, 200, mapOf("id" to file.id, "name" to file.name))
            }
            path.startsWith("/upload/drive/v3/files") && query["uploadType"] == "resumable" -> {
                @Suppress("UNCHECKED_CAST")
                val meta = gson.fromJson(body.decodeToString().ifEmpty { "{}" }, Map::class.java) as Map<String, Any?>
                val file = if (id == null) {
                    StoredFile(UUID.randomUUID().toString(), meta["name"] as String, meta["parents"] as List<String>)
                } else files[id] ?: return send(ex, 404)
                val upload = UUID.randomUUID().toString()
                uploads[upload] = file
                ex.responseHeaders.add("Location", "$url${path.removePrefix("/")}?uploadType=resumable&upload_id=$upload")
                send(ex, 200)
            }
            id == null || files[id] == null -> send(ex, 404)
            method == "GET" && query["alt"] == "media" -> send(ex, 200, files.getValue(id).content)
            method == "DELETE" -> { files.remove(id); send(ex, 204) }
            else -> send(ex, 400)
        }
    }

    private fun json(ex: HttpExchange, code: Int, value: Any) {
        ex.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        send(ex, code, gson.toJson(value).toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray = ByteArray(0)) {
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
