/*
 * Declares an empty public class with no members of its own.
 */
package app.model.text;

public class PlaceholderD {
}
