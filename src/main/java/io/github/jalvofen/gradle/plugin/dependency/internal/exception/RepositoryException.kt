/*
 * Errors when locating a repository, raised when no repository's metadata lists the requested
 * version of a library.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.exception

import io.github.jalvofen.gradle.plugin.dependency.internal.LibKey

internal sealed class RepositoryException(message: String) : Exception(message) {
    class RepositoryWithVersionInMetadataNotFound(libKey: LibKey) :
        RepositoryException("No repository lists $libKey in its maven-metadata.xml")
}
