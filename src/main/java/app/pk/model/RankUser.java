/*
 * Plain serializable bean for one entry of a ranking list, filled by Gson when UserRankList
 * decodes its data. Fields absent from the JSON keep their defaults of null, 0 or 0.0.
 */
package app.pk.model;

import java.io.Serializable;

/**
 * 排名列表中每个实体
 */

public class RankUser implements Serializable {

    public String account;
    public String headUrl;
    public String lastName;

    public int likes;

    /**
     * A long, unlike the int user ids in the other PK models, so values above the int range are
     * kept.
     */
    public long userId;

    /**
     * Float, so the ranked quantity can carry a fractional part.
     */
    public float value;

    public String getAccount() {
        return account;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public int getLikes() {
        return likes;
    }

    public long getUserId() {
        return userId;
    }

    public float getValue() {
        return value;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setValue(float value) {
        this.value = value;
    }

}
