package io.github.jalvofen.gradle.plugin.dependency.internal.cache

import java.util.concurrent.CancellationException

/** Always rethrow a [CancellationException] exception because it should not be captured. */
@PublishedApi
internal fun <T> Result<T>.rethrowCancellationException() =
    apply { exceptionOrNull()?.let { if (it is CancellationException) throw it } }
