/*
 * Errors from reading a POM; the not-found case keeps its URL and HTTP status.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.exception

internal sealed class PomException(message: String) : Exception(message) {
    class PomNotFoundException(val url: String, val statusCode: Int) :
        PomException("POM not found ($statusCode): $url")
}
