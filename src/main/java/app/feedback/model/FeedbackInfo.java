/*
 * Holds one feedback submission as a serializable object that FeedbackApi.submitFeedback sends
 * whole. Every field is public and also has a getter and setter, so callers can fill it either
 * way. The field names match the keys in the JSON sample below. An instance can be built empty and
 * filled later, or built in one step through the full constructor.
 */
package app.feedback.model;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {

    /***
     * {
     "appId": 10,
     "bluetooth": "string",
     "contact": "string",
     "country": "string",
     "description": "string",
     "projectId": 0,
     "userId": "string",
     "log": "string",
     "name": "string",
     "pic": "string",
     "firmVer": "string",
     "uiVer": "string"
     }
     */

    public int appId;
    /**
     * Kept as a string here, while FeedbackApi.uploadLog takes its bluetooth value as an int.
     */
    public String bluetooth;
    public String contact;
    public String description;
    public int projectId;
    public String userId;
    public String log;
    public String pic;
    public String uiVer;
    public String country;

    public void setFirmVer(String firmVer) {
        this.firmVer = firmVer;
    }

    /**
     * name and firmVer are declared after setFirmVer, but since they have no initializers, their
     * position has no effect on behaviour.
     */
    public String name;
    public String firmVer;

    /**
     * Arguments are positional and run in nearly alphabetical order, not field order. Many of them
     * are adjacent Strings, so swapping two still compiles; check each position. For example,
     * firmVer comes seventh, after projectId.
     */
    public FeedbackInfo(int appId, String bluetooth, String contact, String country, String description,
                        int projectId, String firmVer, String log, String name, String pic, String uiVer, String userId) {
        this.appId = appId;
        this.bluetooth = bluetooth;
        this.contact = contact;
        this.country = country;
        this.description = description;
        this.projectId = projectId;
        this.firmVer = firmVer;
        this.log = log;
        this.name = name;
        this.pic = pic;
        this.uiVer = uiVer;
        this.userId = userId;
    }

    /**
     * Leaves every field at its default, 0 for the ints and null for the strings, to be filled
     * through setters or the public fields.
     */
    public FeedbackInfo() {
    }

    public int getAppId() {
        return appId;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getFirmVer() {
        return firmVer;
    }

    public String getLog() {
        return log;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getUiVer() {
        return uiVer;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setUiVer(String uiVer) {
        this.uiVer = uiVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
