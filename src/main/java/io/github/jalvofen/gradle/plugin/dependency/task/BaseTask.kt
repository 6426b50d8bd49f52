package io.github.jalvofen.gradle.plugin.dependency.task

import kotlinx.coroutines.runBlocking
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/** A task whose action is the suspending [exec], run to its end on the task's thread. */
abstract class BaseTask : DefaultTask() {
    abstract suspend fun exec()

    @TaskAction
    fun action() = runBlocking { exec() }
}
