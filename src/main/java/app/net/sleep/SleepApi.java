/*
 * Asks the secure service at the sleep analysis path for results for the given time and mode, and
 * passes the call to request with SleepAnalysisResponse as the expected type.
 */
package app.net.sleep;

import app.net.ApiManager;
import app.http.HttpRequester;
import app.net.sleep.response.SleepAnalysisResponse;

public class SleepApi extends HttpRequester {

    public void fetchSleepAnalysis(int time, int mode, ResultCallback callback) {
        request(callback, SleepAnalysisResponse.class,
                ApiManager.getInstance().createSecureService("/analysis/sleep").getSleepAnalysis(time, mode));
    }
}
