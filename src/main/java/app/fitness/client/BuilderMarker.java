/*
 * Empty marker type with no state, taken by the extra constructors of FitnessClientBuilder and
 * SecondFitnessClientBuilder.
 */
package app.fitness.client;

public final class BuilderMarker {}
