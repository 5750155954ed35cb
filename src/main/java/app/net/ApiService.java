/*
 * Retrofit interface whose relative paths resolve against the base URL of the ApiService that
 * ApiManager builds. @Query arguments become URL query parameters, and @Body objects and maps are
 * serialized to JSON by the Gson converter. @Multipart with @PartMap sends each map entry as a
 * separate form part. Each method returns an unexecuted Call, which the caller must execute or
 * enqueue.
 */
package app.net;

import app.net.response.BaseResponse;
import app.http.api.model.DeviceInfo;
import app.http.api.model.AlarmListResponse;
import app.http.api.model.AlarmResponse;
import app.http.api.model.AppInfoResponse;
import app.http.api.model.ClassifyListResponse;
import app.http.api.model.FirmwareResponse;
import app.http.api.model.ItemListResult;
import app.http.api.model.ResourceIndexResult;
import app.http.api.model.StyleDetailResult;
import app.feedback.model.FeedbackInfo;
import app.feedback.model.SdkLogConfig;
import app.auth.key.model.CredentialsResult;
import app.layout.model.LayoutDataResult;
import app.http.list.model.ListResponse;
import app.pk.model.BoxList;
import app.pk.model.GameCategoryList;
import app.pk.model.GameInfoList;
import app.pk.model.PkDetailResponse;
import app.pk.model.PkRoomResponse;
import app.pk.model.PkSummary;
import app.pk.model.PkUpload;
import app.pk.model.PkUserList;
import app.pk.model.UserRankList;
import app.net.sleep.response.SleepAnalysisResponse;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.GameSportData;
import app.sport.sync.model.GameSportResponse;
import app.sport.sync.model.DaySportResponse;
import app.firmware2.SportUiListResponse;
import app.survey.model.SurveyListResponse;
import app.user.api.model.AccountExistsResult;
import app.user.api.model.FamilyListResult;
import app.user.api.model.LoginResponse;
import app.watchface.model.DialAIResponse;
import app.watchface.model.DialListResponse;
import app.watchface.model.LikeListResponse;
import app.watchface.model.RankResponse;
import app.watchface.model.WatchfaceLikeRequest;
import app.http.weather.model.WeatherResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so they are appended to the base URL's path instead of replacing
 * it.
 */
public interface ApiService {

    /**
     * A single int query parameter, sent as ?id=<value>.
     */
    @GET("common/getSDKLogConfig")
    Call<SdkLogConfig> getSdkLogConfig(@Query("id") int id);

    @GET("common/getList")
    Call<ListResponse> getCommonList(@Query("projectId") int projectId);

    @GET("app/getInfo")
    Call<AppInfoResponse> getAppInfo(@Query("id") int id);

    @GET("common/firmware")
    Call<FirmwareResponse> getFirmware(@Query("projectId") int projectId, @Query("uiVer") String uiVer);

    /**
     * Takes no parameters; the response type alone decides how the JSON is read.
     */
    @GET("common/surveyList")
    Call<SurveyListResponse> getSurveyList();

    /**
     * The whole GameSportData object is sent as one JSON object.
     */
    @POST("data/game/set")
    Call<GameSportResponse> setGameData(@Body GameSportData gameSportData);

    /**
     * The list is serialized as a JSON array of DaySportData objects.
     */
    @POST("data/day/set")
    Call<DaySportResponse> setDayData(@Body List<DaySportData> daySportData);

    /**
     * The map's keys become the JSON field names exactly as given, so callers set the request
     * shape.
     */
    @POST("user/set")
    Call<BaseResponse> setUser(@Body Map<String, Object> data);

    @GET("user/get")
    Call<LoginResponse> getUser(@Query("id") int id);

    @POST("user/login/passwd")
    Call<LoginResponse> loginWithPassword(@Body Map<String, Object> data);

    @POST("user/register")
    Call<LoginResponse> register(@Body Map<String, Object> data);

    @POST("user/registerTourist")
    Call<LoginResponse> registerTourist(@Body Map<String, Object> data);

    @POST("user/sendVerify")
    Call<BaseResponse> sendVerifyCode(@Body Map<String, Object> data);

    /**
     * The three values go into the query string, and Retrofit URL-encodes account and code.
     */
    @GET("user/verify")
    Call<BaseResponse> verifyUser(@Query("account") String account, @Query("appId") int appId, @Query("code") String code);

    @POST("user/sendResetPasswd")
    Call<BaseResponse> sendResetPasswd(@Body Map<String, Object> data);

    @POST("user/familyAdd")
    Call<LoginResponse> addFamilyMember(@Body Map<String, Object> data);

    /**
     * This call uses GET with the id as a query parameter.
     */
    @GET("user/familyDel")
    Call<BaseResponse> deleteFamilyMember(@Query("id") int id);

    @GET("user/familyList")
    Call<FamilyListResult> getFamilyList(@Query("id") int id);

    /**
     * Each map key becomes a part name, and its RequestBody sets that part's content and media
     * type.
     */
    @POST("data/add")
    @Multipart
    Call<BaseResponse> uploadData(@PartMap Map<String, RequestBody> data);

    @POST("user/exist")
    Call<AccountExistsResult> checkUserExists(@Body Map<String, Object> data);

    /**
     * bucket is passed as a plain query string.
     */
    @GET("file/getKey")
    Call<CredentialsResult> getFileKey(@Query("bucket") String bucket);

    /**
     * The local variants add a country query parameter to the same type and date pair.
     */
    @GET("rank/getLocal")
    Call<UserRankList> getLocalRank(@Query("type") int type, @Query("country") String country, @Query("date") String date);

    @GET("rank/get")
    Call<UserRankList> getRankByDate(@Query("type") int type, @Query("date") String date);

    /**
     * Only the type is sent, with no date.
     */
    @GET("rank/getWeek2")
    Call<UserRankList> getWeekRank2(@Query("type") int type);

    @GET("rank/getWeekLocal2")
    Call<UserRankList> getWeekLocalRank(@Query("type") int type, @Query("country") String country);

    /**
     * Same parameter pattern as the rank endpoints above, but under the GameRank path.
     */
    @GET("GameRank/get")
    Call<UserRankList> getGameRank(@Query("type") int type);

    @GET("GameRank/getLocal")
    Call<UserRankList> getLocalGameRank(@Query("type") int type, @Query("country") String country);

    @GET("GameRank/getWeek")
    Call<UserRankList> getWeekGameRank(@Query("type") int type);

    @GET("GameRank/getWeekLocal")
    Call<UserRankList> getWeekLocalGameRank(@Query("type") int type, @Query("country") String country);

    @GET("alarm/list")
    Call<AlarmListResponse> getAlarmList();

    /**
     * The FeedbackInfo fields are serialized directly as the JSON body.
     */
    @POST("common/feedback")
    Call<BaseResponse> submitFeedback(@Body FeedbackInfo feedbackRequest);

    @POST("common/reportAdd")
    Call<BaseResponse> addReport(@Body Map<String, Object> data);

    /**
     * Doubles are written in their String.valueOf form, with longitude under "lon" and latitude
     * under "lat".
     */
    @GET("weather/forecastV7")
    Call<WeatherResponse> getWeather(@Query("lon") double longitude, @Query("lat") double latitude);

    /**
     * firmVer is sent as given; a null value is left out.
     */
    @GET("layout/get")
    Call<LayoutDataResult> getLayout(@Query("projectId") int projectId, @Query("firmVer") String firmVer);

    @GET("watchface/getWatchRank")
    Call<RankResponse> getWatchRank(@Query("projectId") int projectId);

    @GET("watchface/getNewWatchface")
    Call<ItemListResult> getNewWatchface(@Query("projectId") int projectId);

    @GET("watchface/getMain")
    Call<ResourceIndexResult> getMainWatchface(@Query("projectId") int projectId, @Query("lang") int lang);

    @GET("watchface/likeList")
    Call<LikeListResponse> getLikeList(@Query("projectId") int projectId);

    /**
     * Two int query parameters, styleId and projectId.
     */
    @GET("watchface/getItem")
    Call<StyleDetailResult> getWatchfaceItem(@Query("styleId") int styleId, @Query("projectId") int projectId);

    /**
     * Like and unlike send the same request type to different paths.
     */
    @POST("watchface/like")
    Call<BaseResponse> likeWatchface(@Body WatchfaceLikeRequest likeRequest);

    @POST("watchface/unlike")
    Call<BaseResponse> unlikeWatchface(@Body WatchfaceLikeRequest unlikeRequest);

    @GET("game/count")
    Call<BaseResponse> getGameCount(@Query("gameId") int id);

    /**
     * Same path as getGameTotal below; this overload just leaves out firmVer.
     */
    @GET("game/getGameTotal")
    Call<GameInfoList> getGameTotalByLang(@Query("projectId") int projectId, @Query("langId") int langId);

    @GET("game/getGameTotal")
    Call<GameInfoList> getGameTotal(@Query("projectId") int projectId, @Query("langId") int langId, @Query("firmVer") String firmVer);

    /**
     * projectId is a String here, so it is sent exactly as the caller formats it.
     */
    @GET("game/getRankList")
    Call<GameCategoryList> getGameRankList(@Query("projectId") String projectId, @Query("langId") int langId, @Query("firmVer") String firmVer);

    /**
     * macAddr goes into the query string and is URL-encoded by Retrofit.
     */
    @GET("watchface/getHistoryList")
    Call<ClassifyListResponse> getHistoryList(@Query("projectId") int projectId, @Query("macAddr") String macAddr);

    @GET("watchface/delHistory")
    Call<BaseResponse> deleteWatchfaceHistory(@Query("historyId") int historyId);

    @POST("watchface/addHistory")
    Call<AlarmResponse> addWatchfaceHistory(@Body DeviceInfo request);

    @POST("user2/sendCode")
    Call<BaseResponse> sendCode(@Body Map<String, Object> data);

    /**
     * Two int query parameters, deepSleep and wakeUp.
     */
    @GET("analysis/sleep")
    Call<SleepAnalysisResponse> getSleepAnalysis(@Query("deepSleep") int deepSleep, @Query("wakeUp") int wakeUp);

    /**
     * Multipart POST; the form parts come from the map.
     */
    @POST("public/dial/list")
    @Multipart
    Call<DialListResponse> getDialList(@PartMap Map<String, RequestBody> data);

    /**
     * Annotation order has no effect; this is also a multipart POST built from the map.
     */
    @Multipart
    @POST("public/sportbin/list")
    Call<SportUiListResponse> getSportBinList(@PartMap Map<String, RequestBody> data);

    /**
     * The H, S and B parameters are sent with that exact capitalization.
     */
    @GET("watchface/getAiWatchface")
    Call<DialAIResponse> getAiWatchface(@Query("chipId") int chipId, @Query("screenId") int screenId, @Query("sdkId") int sdkId, @Query("H") int H, @Query("S") int S, @Query("B") int B);

    /**
     * Joins or opens a PK room; time is how long, in seconds, to wait for an opponent.
     */
    @POST("pk/start")
    Call<PkRoomResponse> startPk(@Query("time") int time, @Body PkSummary summary);

    /**
     * The user id is sent as a query parameter on a GET.
     */
    @GET("pk/cancel")
    Call<BaseResponse> cancelPk(@Query("userId") int userId);

    /**
     * The player's value in the running PK (the data field).
     */
    @POST("pk/upload")
    Call<BaseResponse> uploadPk(@Body PkUpload upload);

    /**
     * Same single userId query as cancelPk, on a different path.
     */
    @GET("pk/detail")
    Call<PkDetailResponse> getPkDetail(@Query("userId") int userId);

    @GET("pk/balance")
    Call<PkUserList> getPkBalance(@Query("userId") int userId);

    /**
     * type and userId are both int query parameters.
     */
    @GET("pk/openBox")
    Call<BoxList> openBox(@Query("type") int type, @Query("userId") int userId);

    /**
     * The target userId goes in the query string.
     */
    @GET("pk/like")
    Call<BaseResponse> likePkUser(@Query("userId") int userId);

}
