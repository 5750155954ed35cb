/*
 * Empty marker type that RecordingClientBuilder accepts only to select its token constructor; it
 * has no members.
 */
package app.fitness.client;

public final class BuilderTokenP1 {
}
