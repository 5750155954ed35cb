/*
 * Downloads the survey list and rebuilds the stored survey notices from it. On success every
 * type-1 notice is deleted and each listed survey is saved as a new type-1 NoticeRecord pointing
 * at its survey page. The SURVEY_LIST flag ends up true only if at least one survey is still open.
 * The listener hears of each open survey while FIRST_NOTICE_SURVEY is unset or true.
 */
package app.survey;

import android.util.Log;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.NoticeRecord;
import app.http.HttpRequester.ResultCallback;
import app.net.UrlConfig;
import app.survey.model.SurveyListResponse;
import app.survey2.SurveyApi;
import app.util2.PrefsUtils;

import java.util.List;

public class SurveyLoader {

    public void loadSurveys(OnSurveyFoundListener listener) {
        new SurveyApi().fetchSurveyList(new ResultCallback() {
            @Override
            public <T> void onError(T t) {
                Log.d("survey", "onFail: ");
            }

            @Override
            public <T> void onSuccess(T t) {
                // Clearing runs before the response is checked, so a null response also leaves no
                // type-1 notices and the flag false.
                DataManager.getInstance().deleteNotices(1);
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "SURVEY_LIST", false);
                SurveyListResponse response = (SurveyListResponse) t;
                if (response != null) {
                    List<SurveyListResponse.SurveyItem> list = response.getData2();
                    // getData2 may return null, which leaves no notices.
                    if (list != null && list.size() > 0) {
                        for (SurveyListResponse.SurveyItem s : list) {
                            NoticeRecord record = new NoticeRecord();
                            record.setCreateTime(System.currentTimeMillis());
                            record.setUserId(DataManager.getInstance().getCurrentUserId());
                            // The URL appends the survey id and the user's web id, e.g. question 7
                            // and web id 123 give <survey url>?id=7&userId=123.
                            record.setUrl(UrlConfig.getInstance().getUrls().getSurveyUrl() + "?id=" + s.getQuestionId() + "&userId=" + DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId()));
                            record.setContent(HitFitApplication.getInstance().getResources().getString(R.string.notice_survey_content));
                            record.setTitle(HitFitApplication.getInstance().getResources().getString(R.string.notice_survey_title));
                            record.setType(1);
                            DataManager.getInstance().saveNotice(record);
                            // Closed (status 2) or expired surveys are still saved as notices, but
                            // they neither set the flag nor reach the listener.
                            if (s.getStatus() == 2 || System.currentTimeMillis() >= s.getEndTime()) {
                                continue;
                            }
                            PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "SURVEY_LIST", true);

                            if (listener != null && PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "FIRST_NOTICE_SURVEY", true))
                                listener.onSurveyFound(1, record.getUrl());
                        }
                    }
                }
            }
        });
    }
}
