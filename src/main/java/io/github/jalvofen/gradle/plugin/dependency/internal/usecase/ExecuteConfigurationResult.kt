/*
 * Runs the graph use case's processing for one Gradle configuration and returns its
 * ConfigurationResult unchanged.
 */
package io.github.jalvofen.gradle.plugin.dependency.internal.usecase

import io.github.jalvofen.gradle.plugin.dependency.internal.output.graph.model.ConfigurationResult
import org.gradle.api.artifacts.Configuration

internal suspend fun GraphUseCase.executeConfigurationResult(configuration: Configuration): ConfigurationResult {
    return processConfiguration(configuration)
}
