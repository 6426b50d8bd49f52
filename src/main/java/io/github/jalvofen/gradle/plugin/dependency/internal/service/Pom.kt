/*
 * Simple XML mappings for a POM that read only the fields below and ignore other elements, since
 * strict is false. Every element is optional, so an absent one stays null; properties go through
 * PropertiesConverter into a map from name to text.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service

import io.github.jalvofen.gradle.plugin.dependency.internal.service.simplexml.PropertiesConverter
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/** The parts of a POM that the walk reads. */
@Root(name = "project", strict = false)
internal data class Pom(
    @field:Element(required = false) var groupId: String? = null,
    @field:Element(required = false) var artifactId: String? = null,
    @field:Element(required = false) var version: String? = null,
    @field:Element(required = false) var packaging: String? = null,
    @field:Element(required = false) var parent: Parent? = null,
    @field:Element(required = false) @field:Convert(PropertiesConverter::class) var properties: Properties? = null,
    @field:ElementList(required = false, entry = "dependency") var dependencies: List<Dependency>? = null,
)

/**
 * Coordinates of the parent element, each null where the POM leaves it out.
 */
@Root(name = "parent", strict = false)
internal data class Parent(
    @field:Element(required = false) var groupId: String? = null,
    @field:Element(required = false) var artifactId: String? = null,
    @field:Element(required = false) var version: String? = null,
)

/**
 * A declared dependency; processDependency keeps it only when scope is compile, runtime or absent
 * and optional isn't true, and drops it when groupId, artifactId or version is missing.
 */
@Root(name = "dependency", strict = false)
internal data class Dependency(
    @field:Element(required = false) var groupId: String? = null,
    @field:Element(required = false) var artifactId: String? = null,
    @field:Element(required = false) var version: String? = null,
    @field:Element(required = false) var scope: String? = null,
    @field:Element(required = false) var optional: Boolean? = null,
)
