/*
 * Empty marker type that ActivityClientBuilder and HistoryClientBuilder accept only to select
 * their token constructor.
 */
package app.fitness.client;

public final class BuilderTokenK {
}
