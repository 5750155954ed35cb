/*
 * Empty marker type with no state, taken by ThirdFitnessClientBuilder's extra constructor.
 */
package app.fitness.client;

public final class BuilderMarkerTwo {}
