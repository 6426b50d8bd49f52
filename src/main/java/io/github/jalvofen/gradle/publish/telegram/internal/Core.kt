/*
 * Publishes a release to Telegram: it gathers each configured task's output files that match its
 * regex, fails if none exist, sends a text message with the version and notes, then uploads every
 * file concurrently under that task's prefix.
 */
package io.github.jalvofen.gradle.publish.telegram.internal

import io.github.jalvofen.gradle.publish.telegram.internal.network.TelegramApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal object Core {

    suspend fun exec(
        config: Configuration,
    ) = coroutineScope {

        val message = "Version: ${config.version}" + "\n\n" + "${config.releaseNotes}"
        // listFiles returns null for a missing or non-directory path, which counts as no outputs;
        // matches requires the whole file name to fit the regex.
        val outputs = config.tasks.map { task -> task to task.run {
            val filter = fileRegex.toRegex()
            (outputPath.listFiles()
                ?.filter { it.name.matches(filter) })
                ?: emptyList()
        } }

        // Fails only when no task produced any output; empty tasks are just reported
        var hasOutputs = false
        outputs.forEach {
            if (it.second.isEmpty()) {
                System.err.println("No outputs from task ${it.first.taskName}")
            } else {
                hasOutputs = true
            }
        }
        if (!hasOutputs) {
            throw Exception("Check task output creation")
        }

        TelegramApi.sendMessage(config.botToken, config.chatId, message)
        // Uploads start only after the message is sent, and awaitAll rethrows the first upload
        // failure.
        outputs.map { pair ->
            pair.second.map { file ->
                async {
                    TelegramApi.sendDocument(config.botToken, config.chatId, pair.first.prefix, config.version, file)
                }
            }
        }.flatten()
            .awaitAll()
    }
}
