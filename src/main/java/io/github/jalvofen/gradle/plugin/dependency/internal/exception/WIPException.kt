package io.github.jalvofen.gradle.plugin.dependency.internal.exception

/** A repository answer that the plugin doesn't handle yet. */
internal class WIPException(message: String) : Exception(message)
