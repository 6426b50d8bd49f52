package io.github.jalvofen.gradle.plugin.dependency

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** Serves stubs/maven-repo on the loopback address, as a Maven repository answers GET and HEAD. */
class StubRepositoryServer : AutoCloseable {
    /** Paths that answer 404 although their file is there. */
    val missing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The Authorization header of each request since the last clear, null where none was sent. */
    val authorizations: MutableList<String?> = CopyOnWriteArrayList()

    @Volatile
    var delayMillis = 0L

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            authorizations += exchange.requestHeaders.getFirst("Authorization")
            Thread.sleep(delayMillis)
            val path = exchange.requestURI.path.removePrefix("/")
            val file = File("stubs/maven-repo", path)
            if (path in missing || !file.isFile) {
                exchange.sendResponseHeaders(404, -1)
            } else if (exchange.requestMethod == "HEAD") {
                exchange.responseHeaders.add("Content-Length", file.length().toString())
                exchange.sendResponseHeaders(200, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "application/xml")
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.write(file.readBytes())
            }
            exchange.close()
        }
        start()
    }

    val url get() = "http://${server.address.hostString}:${server.address.port}/"

    override fun close() = server.stop(0)
}
