/*
 * Reads a Maven POM properties block into a Properties map through xmlutil's streaming XmlReader,
 * while encoding writes nothing. Reading only happens when the decoder is XML's XmlInput;
 * otherwise an empty Properties comes back. readProperties walks events until the closing
 * properties tag and hands each child start tag to readProperty, which moves the same shared
 * reader forward to that child's first text.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service.serializer

import io.github.jalvofen.gradle.plugin.dependency.internal.service.Properties

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import nl.adaptivity.xmlutil.EventType
import nl.adaptivity.xmlutil.XmlReader
import nl.adaptivity.xmlutil.serialization.XML

object MavenPomPropertiesXmlSerializer : KSerializer<Properties> {

    private const val NAME = "properties"

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(NAME) {
        element<String>("entries", isOptional = true)
    }

    // Writing is not supported; nothing is encoded.
    override fun serialize(
        encoder: Encoder,
        value: Properties
    ) {
    }

    private fun readProperties(reader: XmlReader): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Stops at the closing properties tag or at the end of input; a repeated property name
        // overwrites the earlier value.
        while (reader.hasNext() && !(EventType.END_ELEMENT == reader.eventType && NAME == reader.localName)) {
            if (EventType.START_ELEMENT == reader.eventType && NAME != reader.localName)
                readProperty(reader)?.also { map[it.first] = it.second }
            reader.next()
        }
        return map
    }

    private fun readProperty(reader: XmlReader): Pair<String, String>? {
        val name = reader.localName
        var event = EventType.END_DOCUMENT
        // Returns the first text event found before an end tag, so an empty element such as <foo/>
        // yields null and is skipped.
        while (reader.hasNext() && reader.eventType != EventType.END_ELEMENT) {
            event = reader.next()
            if (event.isTextElement) return name to reader.text
        }
        return null
    }

    override fun deserialize(decoder: Decoder): Properties =
        if (decoder is XML.XmlInput) decoder.input?.let {
            Properties(readProperties(it))
        } ?: Properties() else Properties()
}
