/*
 * Formats an XML event for messages, adding the text for text events and the local name for start
 * and end tags.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service.serializer

import nl.adaptivity.xmlutil.EventType
import nl.adaptivity.xmlutil.XmlReader

internal fun EventType.makeString(reader: XmlReader): String =
    when {
        isTextElement -> "[$this] ${reader.text}"
        EventType.END_ELEMENT != this && EventType.START_ELEMENT != this -> "[$this]"
        else -> "[$this] ${reader.localName}"
    }
