package app.survey;

/**
 * Receives the type and full URL of an open survey.
 */
public interface OnSurveyFoundListener {
    void onSurveyFound(int type, String url);
}
