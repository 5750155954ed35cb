/*
 * Reports progress as a current count out of a total.
 */
package dial.callback;

public interface ProgressCallback {
    void onCallBacK(int current, int total);
}
