/*
 * Empty marker type that SensorsClientBuilder and SensorsFallbackClientBuilder accept only to
 * select their token constructor.
 */
package app.fitness.client;

public final class BuilderTokenP {
}
