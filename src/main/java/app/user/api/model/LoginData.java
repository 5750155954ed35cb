package app.user.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * An account's profile as the server keeps it. Gender is "1" for male, "2" for female; height and weight come as
 * text; birth is in milliseconds; dayDataList holds the days the server has of the account.
 */
public class LoginData implements Serializable {
    public int id;
    public String userId;
    public String account;
    public String password;
    public String lastName;
    public String gender;
    /**
     * Height and weight are text, so a caller needs to parse them before doing any arithmetic.
     */
    public String height;
    public String weight;
    /**
     * Epoch milliseconds; 0 when the reply has no birth field.
     */
    public long birth;
    public int metric;
    public int tempUnit;
    public String headUrl;
    public int progress;
    public int verify;
    public String relation;
    /**
     * Null rather than empty when the reply has no dayDataList, so check it before iterating.
     */
    public List<DayDataItem> dayDataList;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public long getBirth() {
        return birth;
    }

    public int getMetric() {
        return metric;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getProgress() {
        return progress;
    }

    public int getVerify() {
        return verify;
    }

    public String getRelation() {
        return relation;
    }

    public List<DayDataItem> getDayDataList() {
        return dayDataList;
    }
}
