package io.github.jalvofen.gradle.plugin.dependency.internal.service

import io.github.jalvofen.gradle.plugin.dependency.internal.LibIdentifier
import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey

/** Reads a Maven repository: a library's metadata, a version's POM and the size of its artifact. */
internal interface MavenService {
    suspend fun isMetadataExists(libIdentifier: LibIdentifier, repository: Repository): Result<Boolean>

    suspend fun getMetadata(libIdentifier: LibIdentifier, repository: Repository): MavenMetadata

    suspend fun getPom(libKey: LibKey, repository: Repository): Pom

    suspend fun getSize(libKey: LibKey, repository: Repository, packaging: String): Long
}
