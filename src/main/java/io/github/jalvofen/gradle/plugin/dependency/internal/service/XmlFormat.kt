package io.github.jalvofen.gradle.plugin.dependency.internal.service

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

internal object XmlFormat {
    /** The annotation strategy makes `@Convert` pick a field's converter. */
    val serializer = Persister(AnnotationStrategy())
}
