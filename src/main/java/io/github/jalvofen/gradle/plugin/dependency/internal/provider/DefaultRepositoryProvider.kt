package io.github.jalvofen.gradle.plugin.dependency.internal.provider

import io.github.jalvofen.gradle.plugin.dependency.internal.service.Authorization
import io.github.jalvofen.gradle.plugin.dependency.internal.service.Repository
import kotlinx.coroutines.sync.Semaphore
import org.gradle.api.Project
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.artifacts.repositories.PasswordCredentials
import org.gradle.api.logging.Logger
import org.gradle.internal.artifacts.repositories.AuthenticationSupportedInternal

/**
 * The project's Maven repositories with an http(s) URL, with their credentials when set, each
 * allowing [limit] concurrent requests.
 */
internal class DefaultRepositoryProvider(project: Project, logger: Logger, limit: Int) : RepositoryProvider {
    override val repositories: Map<String, Repository> = project.repositories
        .withType(MavenArtifactRepository::class.java)
        .filter { it.url.scheme == "http" || it.url.scheme == "https" }
        .associate { repository ->
            // Read as configured: asking for repository.credentials would give a repository without
            // them empty credentials, which Gradle then fails to send.
            val credentials = (repository as AuthenticationSupportedInternal).configuredCredentials.orNull
                as? PasswordCredentials
            repository.name to Repository(
                name = repository.name,
                url = repository.url.toString(),
                authorization = credentials?.username?.let { Authorization(it, credentials.password.orEmpty()) },
            )
        }
        .also { logger.info("Maven repositories: ${it.keys}") }

    private val connectionLimits = repositories.mapValues { Semaphore(limit) }

    override fun getConnectionLimit(repository: Repository): Semaphore = connectionLimits.getValue(repository.name)
}
