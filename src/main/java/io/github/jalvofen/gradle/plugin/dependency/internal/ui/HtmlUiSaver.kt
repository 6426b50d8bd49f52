package io.github.jalvofen.gradle.plugin.dependency.internal.ui

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey
import io.github.jalvofen.gradle.plugin.dependency.internal.output.graph.model.ConfigurationResult
import io.github.jalvofen.gradle.plugin.dependency.internal.toIdentifier
import java.io.File

/**
 * Writes index.html: for each configuration a heading and its top-level libraries as a nested
 * list. A library already on the branch above is not expanded again. A library asked for in more
 * than one version shows them and the resolved one; latest versions and sizes show where fetched.
 */
internal class HtmlUiSaver(
    private val results: List<ConfigurationResult>,
    private val latestVersions: Map<LibIdentifier, String>?,
    private val libSizes: Map<LibKey, Long>?,
) : UiSaver {
    override fun save(outputDir: File): File {
        val html = buildString {
            append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Dependency graph</title></head><body>\n")
            results.forEach { result ->
                append("<h2>${result.name}</h2>\n<ul>\n")
                result.dependencies.forEach { appendLib(it.key, result, emptySet()) }
                append("</ul>\n")
            }
            append("</body></html>\n")
        }
        outputDir.mkdirs()
        return File(outputDir, "index.html").apply { writeText(html) }
    }

    private fun StringBuilder.appendLib(key: LibKey, result: ConfigurationResult, branch: Set<LibKey>) {
        append("<li>$key")
        result.versions[key.toIdentifier()]?.takeIf { it.set.size > 1 }?.let { versions ->
            append(" (versions: ${versions.set.sorted().joinToString()}")
            versions.resolved?.let { append(", resolved: $it") }
            append(")")
        }
        latestVersions?.get(key.toIdentifier())?.let { append(" latest: $it") }
        libSizes?.get(key)?.let { append(" size: $it bytes") }
        val children = result.flatDependencies[key].orEmpty()
        if (key !in branch && children.isNotEmpty()) {
            append("\n<ul>\n")
            children.forEach { appendLib(it, result, branch + key) }
            append("</ul>")
        }
        append("</li>\n")
    }
}
