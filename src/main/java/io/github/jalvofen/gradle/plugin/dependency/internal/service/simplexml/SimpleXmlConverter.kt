/*
 * Ktor content converter that turns HTTP bodies into objects and back using the Persister held by
 * XmlFormat, passing each body through a complete in-memory string.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.service.simplexml

import io.github.jalvofen.gradle.plugin.dependency.internal.service.XmlFormat
import io.ktor.http.ContentType
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.ContentConverter
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.toByteArray
import org.simpleframework.xml.core.Persister
import java.io.StringReader
import java.io.StringWriter
import java.nio.charset.Charset
import kotlin.jvm.javaObjectType

class SimpleXmlConverter : ContentConverter {
    private val serializer: Persister = XmlFormat.serializer

    override suspend fun deserialize(
        charset: Charset,
        typeInfo: TypeInfo,
        content: ByteReadChannel
    ): Any {
        // The whole channel is read into memory and then decoded with the negotiated charset.
        val reader = StringReader(String(content.toByteArray(), charset))
        // javaObjectType gives the boxed Java class of the Kotlin type, which Persister takes as
        // its target type.
        return serializer.read(typeInfo.type.javaObjectType, reader)
    }

    override suspend fun serialize(
        contentType: ContentType,
        charset: Charset,
        typeInfo: TypeInfo,
        value: Any?
    ): OutgoingContent {
        val writer = StringWriter()
        serializer.write(value, writer)
        // The text is encoded with the same charset that was passed in.
        return ByteArrayContent(writer.toString().toByteArray(charset))
    }
}
