/*
 * Serializable string set plus an optional resolved string, defaulting to an empty set and null.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal

import java.util.HashSet

import kotlinx.serialization.Serializable

@Serializable
internal data class Versions(
    val set: HashSet<String> = hashSetOf(),
    val resolved: String? = null
)
