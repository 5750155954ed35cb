/*
 * Declares an empty final class that defines no fields or methods.
 */
package app.fitness.requests;

public final class RequestConstants {
}
