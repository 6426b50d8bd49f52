/*
 * Simple XML converter that builds Properties from an element's children, mapping each child's
 * name to its text.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service.simplexml

import io.github.jalvofen.gradle.plugin.dependency.internal.service.Properties
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class PropertiesConverter : Converter<Properties> {
    override fun read(node: InputNode?): Properties {
        val properties = mutableMapOf<String, String>()
        // A null node gives empty Properties, null text becomes an empty string, and a repeated
        // name keeps its last value.
        node?.forEachIndexed { _, child ->
            properties[child.name] = child.value ?: ""
        }
        return Properties(properties)
    }

    override fun write(node: OutputNode?, value: Properties?) {
    }
}
