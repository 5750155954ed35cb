/*
 * Callback interface with two methods, each given an int code and a string.
 */
package app.home.dashboard.status;

public interface StatusListener {
  void onMessage(int messageType, String message);

  void onStatus(int statusType, String info);
}
