/*
 * Declares an empty final class with no members of any kind.
 */
package app.fitness.dispatch;

public final class DispatchHelper {
}
