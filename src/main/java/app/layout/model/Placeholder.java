/*
 * Empty target for LayoutModule.getLayoutReSource. With no fields, it keeps none of the parsed
 * JSON keys.
 */
package app.layout.model;

public class Placeholder {
}
