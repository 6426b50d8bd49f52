/*
 * Serializable pair of boolean switches; both default to false when missing from decoded input.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class StartupFlags(
    val fetchVersions: Boolean = false,
    val fetchLibSize: Boolean = false
)
