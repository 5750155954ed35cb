/*
 * UserApi turns user account, profile, family and email-verification actions into calls against
 * the inherited HttpRequester.request. Each method gets the ApiManager singleton and asks
 * createSecureService for a service bound to one endpoint path. It then calls the matching service
 * method to build the call and passes that call to request together with the caller's callback and
 * the class used to parse the reply. Most methods first fill a parameter map with the appId from
 * UrlConfig and device fields from DeviceInfo, then add their own fields. Many profile updates
 * share the "/user/set" path and setUser, and differ only in which keys the map carries.
 */
package app.user.api;

import android.content.Context;

import app.net.ApiManager;
import app.net.UrlConfig;
import app.http.HttpRequester;
import app.http.HttpRequester.ResultCallback;
import app.user.api.model.AccountExistsResult;
import app.user.api.model.FamilyListResult;
import app.user.api.model.LoginResponse;
import app.device.info.DeviceInfo;
import app.net.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own, so every method depends only on its arguments, the UrlConfig and
 * ApiManager singletons and DeviceInfo, and calls can be made in any order.
 */
public class UserApi extends HttpRequester {
    
    /**
     * Sends only the member id, with no appId or device fields, and parses the reply as
     * LoginResponse, the same class that the login and registration calls use.
     */
    public void getUser(int memberId, ResultCallback callback){
        // The path given to createSecureService and the service method called on it are chosen
        // separately, so a new endpoint needs both to match.
        request(callback, LoginResponse.class, ApiManager.getInstance().createSecureService("/user/get").getUser(memberId));
    }
    
    /**
     * Sends the account together with the appId read from UrlConfig, and parses the reply into
     * AccountExistsResult instead of the plain BaseResponse.
     */
    public void checkAccountExists(final String account, ResultCallback callback){
        // Double-brace initialisation creates an anonymous HashMap subclass whose instance
        // initialiser runs the puts, which is why the parameters it reads are final. The subclass
        // also keeps a reference to this UserApi.
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("account", account);
            put("appId", UrlConfig.getInstance().getAppId());
        }};
        request(callback, AccountExistsResult.class, ApiManager.getInstance().createSecureService("/user/exist").checkUserExists(parameters));
    }
    
    /**
     * Builds the login map from the credentials, the appId and device details, with the app
     * version read through the given Context, and parses the reply as LoginResponse.
     */
    public void loginWithPassword(final String account, final String password, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("account", account);
            put("password", password);
            put("appId", UrlConfig.getInstance().getAppId());
            put("appVer", DeviceInfo.getVersionName(context));
            put("phoneName", DeviceInfo.getDeviceModel());
            // Key spellings such as "App_name" go out exactly as written, so changing their case
            // changes the request that is sent.
            put("App_name", DeviceInfo.getAppName());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, LoginResponse.class, ApiManager.getInstance().createSecureService("/user/login/passwd").loginWithPassword(parameters));
    }
    
    
    /**
     * Sends the email with the language code from DeviceInfo and the device fields. The reply is
     * parsed only as BaseResponse, so callers get status and no payload class.
     */
    public void sendResetPassword(final String emailText, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appId", UrlConfig.getInstance().getAppId());
            put("email", emailText);
            put("lang", DeviceInfo.getLanguageCode());
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
            put("appVer", DeviceInfo.getVersionName(context));
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/sendResetPasswd").sendResetPasswd(parameters));
    }
    
    /**
     * Registers with app and device fields only, sending no account or password, and parses the
     * reply as LoginResponse.
     */
    public void registerTourist(final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, LoginResponse.class, ApiManager.getInstance().createSecureService("/user/registerTourist").registerTourist(parameters));
    }
    
    /**
     * Changes the account name of the user given by userId through the shared "/user/set"
     * endpoint.
     */
    public void updateAccount(final String account, final int userId, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("account", account);
            put("id", userId);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Values go into the map with their own types: stepGoal and calGoal as String, disGoal and
     * progress as Integer. A call with ("8000", 5, "300") stores "8000", 5 and "300". How setUser
     * encodes these mixed types is decided by the service.
     */
    public void updateExerciseGoals(final int userId, final String stepGoal, final int disGoal, final String calGoal, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("targetStep", stepGoal);
            put("targetDist", disGoal);
            put("targetKcal", calGoal);
            put("progress", progress);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Sends only id and progress besides the app and device fields, leaving every other profile
     * key out of the map.
     */
    public void updateProgress(final int userId, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("progress", progress);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Adds the language code on top of the fields used by loginWithPassword, and parses the reply
     * as LoginResponse.
     */
    public void registerAccount(final String account, final String password, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("account", account);
            put("password", password);
            put("appId", UrlConfig.getInstance().getAppId());
            put("lang", DeviceInfo.getLanguageCode());
            put("appVer", DeviceInfo.getVersionName(context));
            put("phoneName", DeviceInfo.getDeviceModel());
            put("App_name", DeviceInfo.getAppName());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, LoginResponse.class, ApiManager.getInstance().createSecureService("/user/register").register(parameters));
    }
    
    /**
     * Sends the country string as given, with no check for null or empty.
     */
    public void updateCountry(final int userId, final String country, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("country", country);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Here height is a float and metric an int, boxed to Float and Integer, so 175.5f is sent as
     * 175.5. updateMetric sends metric as a String instead.
     */
    public void updateHeight(final float height, final int userId, final int metric, final int progress, final Context context, ResultCallback callback){
       Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("metric", metric);
            put("height", height);
            put("progress", progress);
            put("id", userId);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
       request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * The privacy value is an int passed through unchanged together with progress.
     */
    public void updatePrivacy(final int privacy, final int userId, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("privacy", privacy);
            put("progress", progress);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * The new password travels through the same "/user/set" path as the other profile fields,
     * keyed by userId, and no earlier password is part of the map.
     */
    public void updatePassword(final String pwd, final int userId, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("password", pwd);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * The gender string and progress are sent as given.
     */
    public void updateGender(final String gender, final int userId, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("gender", gender);
            put("progress", progress);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * The temperature unit is sent as the caller's string, with no check of its value.
     */
    public void updateTempUnit(final String tempUnit, final int userId, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("tempUnit", tempUnit);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Sends metric as a String together with progress. updateMetricPreference below sends the same
     * keys without progress.
     */
    public void updateMetric(final String metric, final int userId, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("metric", metric);
            put("progress", progress);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Same map as updateMetric minus the progress key, so this call leaves progress out of the
     * request entirely.
     */
    public void updateMetricPreference(final String metric, final int userId, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("metric", metric);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * The birth string is forwarded unchanged, so its format is whatever the caller supplies.
     */
    public void updateBirthday(final String birth, final int userId, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("birth", birth);
            put("progress", progress);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Sends weight as a Float next to an int metric and progress, matching the key set used by
     * updateHeight.
     */
    public void updateWeight(final float weight, final int userId, final int metric, final int progress, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("metric", metric);
            put("progress", progress);
            put("weight", weight);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Device binding goes through "/user/set" as well: projectId, the MAC string under "macAddr"
     * and the country are added to the user's map.
     */
    public void bindDevice(final int projectId, final int userId, final String mac, final String country, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", userId);
            put("projectId", projectId);
            put("macAddr", mac);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
            put("country", country);
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Progress, id and country are always in the map, while lastName is added only when it has
     * content, so one call can update the other keys without sending a name.
     */
    public void updateLastName(final String lastName, final int userId, final int progress, final String country, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appVer", DeviceInfo.getVersionName(context));
            put("appId", UrlConfig.getInstance().getAppId());
            put("progress", progress);
            put("id", userId);
            put("country", country);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        // The check runs after the map is built. A null or "" lastName leaves the "lastName" key
        // absent, while "Lee" adds lastName=Lee.
        if (lastName != null && !lastName.equals(""))
            parameters.put("lastName", lastName);
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Unlike updateHeight, height is an int here and is stored as Integer. mainId and relation are
     * sent unconditionally, while lastName and headUrl are optional.
     */
    public void updateUserProfile(final Context context, final int id, final String birth, final String headUrl, final String gender, final int height, final float weight, final String lastName, final int mainId, final String relation, ResultCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", id);
            put("birth", birth);
            put("gender", gender);
            put("height", height);
            put("weight", weight);
            put("mainId", mainId);
            put("relation", relation);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
            put("appVer", DeviceInfo.getVersionName(context));
        }};
        if (lastName != null && !lastName.equals(""))
            parameters.put("lastName", lastName);
        // Besides null and "", the literal text "null" is rejected, so a headUrl of "null" leaves
        // the key out instead of sending that word.
        if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null"))
            parameters.put("headUrl", headUrl);
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Sends a full profile in one "/user/set" call. birth, gender, height, weight, relation and
     * country go in as given, and headUrl, lastName and metric are added only when they have
     * content.
     */
    public void updateUserDetails(final Context context, final int id, final String birth, final String headUrl, final String gender, final int height, final float weight, final String lastName, final String relation, final String metric, final String country, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appId", UrlConfig.getInstance().getAppId());
            put("id", id);
            put("birth", birth);
            put("gender", gender);
            put("height", height);
            put("weight", weight);
            put("relation", relation);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
            put("appVer", DeviceInfo.getVersionName(context));
            // Progress is fixed at 10 here no matter what the caller holds; the other
            // progress-carrying methods take it as a parameter.
            put("progress", 10);
            put("country", country);
        }};
        if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null"))
            parameters.put("headUrl", headUrl);
        if (lastName != null && !lastName.equals(""))
            parameters.put("lastName", lastName);
        // A null or empty metric keeps the "metric" key out of the map instead of sending an empty
        // value.
        if (metric != null && !metric.equals(""))
            parameters.put("metric", metric);
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/set").setUser(parameters));
    }
    
    /**
     * Posts to "/user/familyAdd" with the same fields as updateUserProfile, but the "id" key is
     * conditional and the reply is parsed as LoginResponse.
     */
    public void addFamilyMember(final Context context, final int id, final String birth, final String headUrl, final String gender, final int height, final float weight, final String lastName, final int mainId, final String relation, ResultCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("appId", UrlConfig.getInstance().getAppId());
            // This condition runs inside the anonymous initialiser. An id of 0 produces a map with
            // no "id" key, while an id of 42 sends id=42.
            if (id != 0) {
                put("id", id);
            }
            put("birth", birth);
            put("gender", gender);
            put("height", height);
            put("weight", weight);
            put("mainId", mainId);
            put("relation", relation);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
            put("appVer", DeviceInfo.getVersionName(context));
        }};
        if (lastName != null && !lastName.equals(""))
            parameters.put("lastName", lastName);
        // The headUrl filter matches updateUserProfile: null, "" and the text "null" are all
        // omitted.
        if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null"))
            parameters.put("headUrl", headUrl);
        request(callback, LoginResponse.class, ApiManager.getInstance().createSecureService("/user/familyAdd").addFamilyMember(parameters));
    }
    
    /**
     * Passes the member id straight to deleteFamilyMember without building a map or adding any
     * appId or device fields.
     */
    public void deleteFamilyMember(int memberId, ResultCallback callback) {
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/familyDel").deleteFamilyMember(memberId));
    }
    
    /**
     * Requests the family list for memberId and parses the reply into FamilyListResult.
     */
    public void listFamilyMembers(int memberId, ResultCallback callback) {
        request(callback, FamilyListResult.class, ApiManager.getInstance().createSecureService("/user/familyList").getFamilyList(memberId));
    }
    
    /**
     * The service call receives the code, then the appId from UrlConfig, then the caller's appId
     * argument. Two app ids from different sources are sent, and their order here must match the
     * service method's signature.
     */
    public void verifyCode(final String code, final String appId, ResultCallback callback){
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/verify").verifyUser(code, UrlConfig.getInstance().getAppId(), appId));
    }
    
    /**
     * This is the only call here under "/user2/", and its map adds fixed codeType and sendType
     * values to the language, email and device fields.
     */
    public void sendEmailCode(final String email, final Context context, ResultCallback callback){
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("lang", DeviceInfo.getLanguageCode());
            put("appId", UrlConfig.getInstance().getAppId());
            put("appVer", DeviceInfo.getVersionName(context));
            put("email", email);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
            // These two constants are sent on every call and no parameter can override them.
            put("codeType", 5);
            put("sendType", 1);
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user2/sendCode").sendCode(parameters));
    }
    
    /**
     * Builds the same map as sendEmailCode without codeType and sendType, and posts it to
     * "/user/sendVerify" through sendVerifyCode.
     */
    public void sendVerifyEmail(final String email, final Context context, ResultCallback callback) {
        Map<String, Object> parameters = new HashMap<String, Object>(){{
            put("lang", DeviceInfo.getLanguageCode());
            put("appId", UrlConfig.getInstance().getAppId());
            put("appVer", DeviceInfo.getVersionName(context));
            put("email", email);
            put("phoneName", DeviceInfo.getDeviceModel());
            put("phoneSystem", DeviceInfo.getOsVersion());
        }};
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/user/sendVerify").sendVerifyCode(parameters));
    }
}
