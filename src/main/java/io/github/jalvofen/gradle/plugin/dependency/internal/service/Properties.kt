package io.github.jalvofen.gradle.plugin.dependency.internal.service

/** A POM's `<properties>`: each child element's name and text. */
data class Properties(val entries: Map<String, String> = emptyMap())
