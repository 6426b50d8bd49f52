/*
 * Simple XML mappings for maven-metadata.xml; strict = false skips unknown elements, and every
 * element is optional, so missing parts read as null.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** A library's maven-metadata.xml; [url] is where it was read, not part of the XML. */
@Root(name = "metadata", strict = false)
internal data class MavenMetadata(
    @field:Element(required = false) var groupId: String? = null,
    @field:Element(required = false) var artifactId: String? = null,
    @field:Element(required = false) var versioning: Versioning? = null,
    var url: String? = null,
)

/**
 * The versions list keeps document order, which LatestVersionCache relies on when it takes the
 * last entry.
 */
@Root(name = "versioning", strict = false)
internal data class Versioning(
    @field:Element(required = false) var latest: String? = null,
    @field:Element(required = false) var release: String? = null,
    @field:ElementList(required = false, entry = "version") var versions: List<String>? = null,
)
