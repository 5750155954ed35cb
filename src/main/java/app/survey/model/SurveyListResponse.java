/*
 * Holds the survey list response, whose payload arrives as a raw string in data. getData2 passes
 * that string through the inherited parseStringByData and then Gson to build a list of SurveyItem
 * entries, and it repeats the parse on each call. Each SurveyItem holds numeric IDs, status values
 * and an end time.
 */
package app.survey.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class SurveyListResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Returns null when the text is not valid JSON for a list. The anonymous TypeToken keeps the
     * element type, so Gson builds SurveyItem objects.
     */
    public List<SurveyItem> getData2() {
        try {
            Gson gson = new Gson();
            String str = parseStringByData(data);
            return gson.fromJson(str, new TypeToken<List<SurveyItem>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Static, unlike the item classes in the other responses here, so it can be built without an
     * enclosing response.
     */
    public static class SurveyItem implements Serializable {
        public int delStatus;
        /**
         * endTime is a long so values past the int range fit.
         */
        public long endTime;
        public int id;
        public int questionId;
        public int status;
        public int userId;

        public int getDelStatus() {
            return delStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
