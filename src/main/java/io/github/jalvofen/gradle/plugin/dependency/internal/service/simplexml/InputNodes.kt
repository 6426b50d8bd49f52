package io.github.jalvofen.gradle.plugin.dependency.internal.service.simplexml

import org.simpleframework.xml.stream.InputNode

/** Calls [action] on each child element of this node, in document order. */
internal inline fun InputNode.forEachIndexed(action: (index: Int, child: InputNode) -> Unit) {
    var index = 0
    while (true) action(index++, next ?: return)
}
