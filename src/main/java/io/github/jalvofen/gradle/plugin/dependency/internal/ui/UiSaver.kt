/*
 * Contract for saving into an output directory and returning a File.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.ui

import java.io.File

interface UiSaver {
    fun save(outputDir: File): File
}
