package io.github.jalvofen.gradle.plugin.dependency.internal.provider

import io.github.jalvofen.gradle.plugin.dependency.internal.service.Repository
import kotlinx.coroutines.sync.Semaphore

internal interface RepositoryProvider {
    /** The Maven repositories by name, in the order that the project declares them. */
    val repositories: Map<String, Repository>

    /** The permits for concurrent requests to [repository]. */
    fun getConnectionLimit(repository: Repository): Semaphore
}
