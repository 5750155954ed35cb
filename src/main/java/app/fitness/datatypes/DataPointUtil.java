/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package app.fitness.datatypes;

public final class DataPointUtil {
}
