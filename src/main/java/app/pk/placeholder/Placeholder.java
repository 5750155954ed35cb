/*
 * Declares an empty public class with no fields or methods.
 */
package app.pk.placeholder;

public class Placeholder {
}
