/*
 * Declares only a constructor taking a boolean; no fields or methods.
 */
package app.device.dfu.toggle;

public class ToggleHolder {
  public ToggleHolder(boolean isGpsOn) {
  }
}
