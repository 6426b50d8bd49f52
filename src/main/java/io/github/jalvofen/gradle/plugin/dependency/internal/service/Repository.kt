/*
 * Connection details of one Maven repository, with optional credentials turned into a Basic
 * Authorization header.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service

import io.ktor.http.HttpHeaders
import io.ktor.util.StringValues
import java.util.Base64

internal data class Repository(val name: String, val url: String, val authorization: Authorization?)

/** A repository's username and password, sent as a Basic Authorization header. */
internal class Authorization(private val username: String, private val password: String) {
    fun toStringValues(): StringValues {
        // For user a and password b the header value is Basic followed by the Base64 of a:b.
        val token = Base64.getEncoder().encodeToString("$username:$password".toByteArray())
        return StringValues.build { append(HttpHeaders.Authorization, "Basic $token") }
    }
}
