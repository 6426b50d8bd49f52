package io.github.jalvofen.gradle.plugin.dependency.internal.cache

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.completeWith

/** Loads each key's value once; callers that ask for a key while it loads wait for that load. */
internal class Cache<K, V> {
    private val values = ConcurrentHashMap<K, CompletableDeferred<V>>()

    suspend fun get(key: K, load: suspend () -> V): V {
        val deferred = CompletableDeferred<V>()
        values.putIfAbsent(key, deferred)?.let { return it.await() }
        deferred.completeWith(runCatching { load() })
        return deferred.await()
    }
}
