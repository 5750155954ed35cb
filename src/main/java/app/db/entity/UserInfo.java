/*
 * A mutable data holder for one user. The full constructor sets all seventeen fields at once, and
 * the empty one leaves them at Java defaults for the setters to fill. Each value reads back
 * unchanged, with no validation or unit conversion. Gender alone has two getters, getGender and
 * isGender, and both read the same field.
 */
package app.db.entity;

import java.util.Date;

/**
 * A user of the app (table ht_user), keyed by the local userId: the main account, the tourist
 * or a family member (memberId is then the main user's id). webId is the server's id.
 * gender true is male.
 */
public class UserInfo {

    private String userId;
    /**
     * webId starts null in an empty record and is set only through the full constructor or
     * setWebId.
     */
    private String webId;
    private String account;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * Held by reference: the constructor, getter and setter all pass the same Date object, so
     * mutating it outside also changes this record.
     */
    private Date birthday;
    private boolean gender;
    /**
     * Height and weight carry no unit of their own, and nothing in this class converts them when
     * metricUnit changes.
     */
    private float height;
    private float weight;
    /**
     * metricUnit and tempUnit are stored as raw int codes, and this class neither maps nor checks
     * them.
     */
    private int metricUnit;
    private int tempUnit;
    private String iconUrl;
    private String memberId;
    private String relation;
    /**
     * progress and exerciseType accept any int, and this class sets no range for them.
     */
    private int progress;
    private int exerciseType;

    /**
     * Parameters follow the field order, so swapping two neighbouring Strings or floats at a call
     * site still compiles. Note that height comes before weight and firstName before lastName.
     */
    public UserInfo(String userId, String webId, String account, String email, String firstName,
            String lastName, Date birthday, boolean gender, float height, float weight, int metricUnit,
            int tempUnit, String iconUrl, String memberId, String relation, int progress, int exerciseType) {
        this.userId = userId;
        this.webId = webId;
        this.account = account;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthday = birthday;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.metricUnit = metricUnit;
        this.tempUnit = tempUnit;
        this.iconUrl = iconUrl;
        this.memberId = memberId;
        this.relation = relation;
        this.progress = progress;
        this.exerciseType = exerciseType;
    }

    /**
     * Leaves references null, numbers 0 and gender false. By the class comment, such a record
     * reads as female until setGender(true) is called.
     */
    public UserInfo() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWebId() {
        return this.webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * Reads the same field as isGender below, so the two always agree.
     */
    public boolean getGender() {
        return this.gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getMetricUnit() {
        return this.metricUnit;
    }

    public void setMetricUnit(int metricUnit) {
        this.metricUnit = metricUnit;
    }

    public int getTempUnit() {
        return this.tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRelation() {
        return this.relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getExerciseType() {
        return this.exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public boolean isGender() {
        return this.gender;
    }
}
