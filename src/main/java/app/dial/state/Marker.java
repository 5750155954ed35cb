/*
 * Empty class with no fields or methods; it carries no state.
 */
package app.dial.state;

public class Marker {
}
