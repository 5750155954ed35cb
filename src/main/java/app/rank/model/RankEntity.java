/*
 * One entry of a ranking list: its rank, id, display value, name, logo URL, account, liked flag
 * and like count. The list adapter reads these fields and, on a like click, sets liked to true and
 * raises likeCount by one.
 */
package app.rank.model;

public class RankEntity {

    public int rank;
    public String id;
    public String value;
    public String name;
    public String logoUrl;
    /**
     * Starts as an empty string, so getAccount returns null only after setAccount(null).
     */
    public String account = "";

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Set to true locally when the row is liked.
     */
    public boolean liked;

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Raised by one locally on each like.
     */
    public int likeCount;

    public void setId(String id) {
        this.id = id;
    }


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
