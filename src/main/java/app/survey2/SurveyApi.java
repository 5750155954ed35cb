/*
 * Requests the survey list from the secure service at the survey list path and passes the call to
 * request, expecting a SurveyListResponse.
 */
package app.survey2;

import app.net.ApiManager;
import app.http.HttpRequester;
import app.survey.model.SurveyListResponse;

public class SurveyApi extends HttpRequester {

    public void fetchSurveyList(ResultCallback callback) {
        request(callback, SurveyListResponse.class,
                ApiManager.getInstance().createSecureService("/common/surveyList").getSurveyList());
    }
}
