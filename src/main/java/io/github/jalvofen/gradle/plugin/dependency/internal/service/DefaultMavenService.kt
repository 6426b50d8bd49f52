/*
 * Fetches Maven repository data over HTTP: it checks for and downloads a module's
 * maven-metadata.xml, downloads a version's POM, and reads an artifact's size from a HEAD
 * response. Every request runs inside withPermit, which takes this repository's semaphore from the
 * RepositoryProvider and releases it once the call finishes. URLs are built by turning the group's
 * dots into slashes and appending the path to the repository URL with its trailing slash removed.
 * Response bodies are decoded by a SimpleXmlConverter on a lazily built CIO client, and repository
 * authorization, when present, is sent as headers.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.exception.PomException
import io.github.jalvofen.gradle.plugin.dependency.internal.exception.WIPException
import io.github.jalvofen.gradle.plugin.dependency.internal.provider.RepositoryProvider
import io.github.jalvofen.gradle.plugin.dependency.internal.service.simplexml.SimpleXmlConverter
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.head
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.net.URL
import org.gradle.api.logging.Logger

internal class DefaultMavenService(
    private val logger: Logger,
    private val repositoryProvider: RepositoryProvider,
    private val timeoutMillis: Long,
) : MavenService {

    /**
     * Built on first use. One value is used for the request, connect and socket timeouts.
     */
    private val client: HttpClient by lazy {
        HttpClient(CIO) {
            install(HttpTimeout) {
                requestTimeoutMillis = timeoutMillis
                connectTimeoutMillis = timeoutMillis
                socketTimeoutMillis = timeoutMillis
            }
            install(ContentNegotiation) {
                // Registered for ContentType.Any, so body<T>() goes through this converter
                // whatever Content-Type the repository returns.
                register(ContentType.Any, SimpleXmlConverter())
            }
        }
    }


    override suspend fun isMetadataExists(libIdentifier: LibIdentifier, repository: Repository): Result<Boolean> {
        // runCatching turns network errors and timeouts into a failed Result instead of throwing;
        // only status 200 yields true, so any other status, including other 2xx codes, yields
        // false.
        return runCatching {
            withPermit(repository) {
                val metadataUrl = getMetadataUrl(libIdentifier, repository)
                client.head(metadataUrl) {
                    repository.authorization?.let {
                        headers.appendAll(it.toStringValues())
                    }
                }.status == HttpStatusCode.OK

            }
        }
    }


    override suspend fun getMetadata(libIdentifier: LibIdentifier, repository: Repository): MavenMetadata {
        return withPermit(repository) {
            val metadataUrl = getMetadataUrl(libIdentifier, repository)
            client.get(metadataUrl) {
                repository.authorization?.let {
                    headers.appendAll(it.toStringValues())
                }
            }.body<MavenMetadata>().copy(url = metadataUrl)
        }
    }


    override suspend fun getPom(libKey: LibKey, repository: Repository): Pom {
        // For example, group "com.example", module "lib" and version "1.0" give
        // "com/example/lib/1.0/lib-1.0.pom".
        val urlPath = libKey.group.replace('.', '/') +
                "/${libKey.module}" +
                "/${libKey.version}" +
                "/${libKey.module}-${libKey.version}.pom"
        val pomUrl = "${repository.url.removeSuffix("/")}/$urlPath"
        logger.debug("pomUrl: $pomUrl")
        // The permit covers only the request itself; the status check and body decoding below run
        // after it has been released.
        val response: HttpResponse = withPermit(repository) {
            client.get(URL(pomUrl)) {
                repository.authorization?.let {
                    headers.appendAll(it.toStringValues())
                }
            }
        }
        // A 404 becomes PomNotFoundException carrying the URL and status code; any other non-2xx
        // status throws WIPException.
        if (!response.status.isSuccess()) {
            if (response.status == HttpStatusCode.NotFound) {
                throw PomException.PomNotFoundException(
                    url = pomUrl,
                    statusCode = response.status.value,
                )
            }
            throw WIPException("Unhandled error for pomCache, check $pomUrl")
        }
        return response.body()
    }


    override suspend fun getSize(libKey: LibKey, repository: Repository, packaging: String): Long {
        val urlPath = libKey.group.replace('.', '/') +
                "/${libKey.module}" +
                "/${libKey.version}" +
                "/${libKey.module}-${libKey.version}.$packaging"
        val url = "${repository.url.removeSuffix("/")}/$urlPath"
        val response: HttpResponse = withPermit(repository) {
            client.head(URL(url)) {
                repository.authorization?.let {
                    headers.appendAll(it.toStringValues())
                }
            }
        }
        // The size comes from the HEAD response's Content-Length header; a missing or non-numeric
        // header throws instead of returning a default.
        return response.headers["Content-Length"]?.toLongOrNull()
            ?: throw Exception("Can't get size for $libKey in repository: $repository with packaging: $packaging, $url")
    }


    private fun getMetadataUrl(libIdentifier: LibIdentifier, repository: Repository): String {
        val libPath = libIdentifier.group.replace('.', '/') +
                "/${libIdentifier.module}" +
                "/maven-metadata.xml"
        val metadataUrl = "${repository.url.removeSuffix("/")}/$libPath"
        logger.debug("metadataUrl: $metadataUrl")
        return metadataUrl
    }


    // Limits the number of concurrent requests to a repository
    private suspend fun <T> withPermit(repository: Repository, block: suspend () -> T): T {
        val semaphore = repositoryProvider.getConnectionLimit(repository)
        // acquire suspends until a permit is free; the finally block returns it even when block
        // throws or the coroutine is cancelled, so later requests to the same repository are not
        // left waiting.
        semaphore.acquire()
        try {
            return block()
        } finally {
            semaphore.release()
        }
    }
}
