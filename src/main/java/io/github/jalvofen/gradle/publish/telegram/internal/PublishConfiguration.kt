/*
 * Turns the Gradle extension into a Configuration, taking the release notes from the inline
 * property or else from a file.
 */
package io.github.jalvofen.gradle.publish.telegram.internal

import io.github.jalvofen.gradle.publish.telegram.TelegramPublishExtension
import java.io.FileInputStream

fun TelegramPublishExtension.toConfiguration(): Configuration {
    // Inline notes win over the file, which is decoded in the platform default charset; with
    // neither set, the notes are null.
    val notes = when {
        this.releaseNotes.isPresent -> this.releaseNotes.get()
        this.releaseNotesFile.isPresent -> this.releaseNotesFile.get().run {
            FileInputStream(this).use { String(it.readBytes()) }
        }
        else -> null
    }

    return Configuration(
        taskList.get(),
        botToken = this.botToken.get(),
        chatId = chatId.get(),
        releaseNotes = notes,
        version = version.get()
    )
}
