/*
 * Checks that a POM's properties block becomes a map from element name to text. It does this
 * through two readers: `XmlFormat.serializer` reading a whole `Pom`, and the XML format reading
 * the block alone with `MavenPomPropertiesXmlSerializer`.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service

import io.github.jalvofen.gradle.plugin.dependency.internal.service.serializer.MavenPomPropertiesXmlSerializer
import nl.adaptivity.xmlutil.serialization.XML
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class XmlReadingTest {
    @Test
    fun `a POM's properties are read through PropertiesConverter`() {
        val pom = XmlFormat.serializer.read(
            Pom::class.java,
            "<project><properties><a.version>1.0</a.version><empty/></properties><version>2</version></project>",
        )
        // The self-closing element maps to an empty string, and the sibling version element stays
        // out of the map.
        assertEquals(mapOf("a.version" to "1.0", "empty" to ""), pom.properties?.entries)
    }

    @Test
    fun `MavenPomPropertiesXmlSerializer reads a properties block`() {
        val properties = XML().decodeFromString(
            MavenPomPropertiesXmlSerializer,
            "<properties><a.version>1.0</a.version><b>x</b></properties>",
        )
        // Dotted element names are kept whole as keys.
        assertEquals(mapOf("a.version" to "1.0", "b" to "x"), properties.entries)
    }
}
