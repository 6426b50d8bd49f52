package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

/** What one run of a use case works on. */
internal interface UseCaseParams
