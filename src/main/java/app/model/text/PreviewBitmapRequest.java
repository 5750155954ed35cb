package app.model.text;

/**
 * Asks the style preview to render its bitmap.
 */
public class PreviewBitmapRequest {
}
