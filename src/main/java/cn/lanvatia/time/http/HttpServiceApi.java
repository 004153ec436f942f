/*
 * Declares the app's endpoints for Retrofit, which implements the interface. Each method returns
 * an RxJava Observable, which sends its request only when subscribed and sends it again for each
 * new subscription. Every relative path is a CommonURL field, and because it is an annotation
 * value it must be a compile-time constant String. Most list calls page by page and rows, while a
 * few take a string such as update_time or create_time instead.
 */
package cn.lanvatia.time.http;

import cn.lanvatia.time.bean.ActivityDialogBean;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.BigDayBean;
import cn.lanvatia.time.bean.ChallengeDoneDateBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CreateGaContentSuccBean;
import cn.lanvatia.time.bean.CreateGroupAlbumDoneBean;
import cn.lanvatia.time.bean.CreateNewPlanBean;
import cn.lanvatia.time.bean.CreatePlanDoneBean;
import cn.lanvatia.time.bean.CreateTimeLineBean;
import cn.lanvatia.time.bean.CreateVideoBean;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.CreateVideoTagBean;
import cn.lanvatia.time.bean.EditHomeItemDataBean;
import cn.lanvatia.time.bean.EditPhoneBindBean1;
import cn.lanvatia.time.bean.EditVideoMusicBean;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.GroupAlbumClassifyBean;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;
import cn.lanvatia.time.bean.GroupAlbumMemberListBean;
import cn.lanvatia.time.bean.HomeTimeItemBean;
import cn.lanvatia.time.bean.LoginBean;
import cn.lanvatia.time.bean.MainBottomTabInfoBean;
import cn.lanvatia.time.bean.MakeUseOfSizeBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.NowGuidePlanBean;
import cn.lanvatia.time.bean.PlanClassifyTitleBean;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.bean.RecommendTagBean;
import cn.lanvatia.time.bean.ServerTimeBean;
import cn.lanvatia.time.bean.SubmitFeedBackBean;
import cn.lanvatia.time.bean.TimeLineListBean;
import cn.lanvatia.time.bean.TodayWeatherBean;
import cn.lanvatia.time.bean.UpDateAppBean;
import cn.lanvatia.time.bean.UserGroupAlbumListBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.bean.UserInterestBean;
import cn.lanvatia.time.bean.UserLifeStateBean;
import cn.lanvatia.time.bean.VcItemShareInfoBean;
import cn.lanvatia.time.bean.VideoTagListBean;
import cn.lanvatia.time.bean.WalletDetailBean;
import cn.lanvatia.time.bean.WxXcxListBean;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.data.CommonURL;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The server API. Reads are GET with query parameters, writes are form-encoded POSTs; parameter
 * names follow what the callers of RequestUrlUtils pass.
 */
public interface HttpServiceApi {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @FormUrlEncoded
    @POST(CommonURL.qqLoginUrl)
    Observable<LoginBean> qqLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(CommonURL.wechatLoginUrl)
    Observable<LoginBean> weChatLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(CommonURL.phoneNumLoginUrl)
    Observable<LoginBean> phoneNumLogin(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * The only call here with a token parameter, and both values travel in the URL query string.
     */
    @GET(CommonURL.getUserInfoUrl)
    Observable<UserInfoBean> getUserInfo(@Query("user_id") String userId, @Query("token") String token);

    @FormUrlEncoded
    @POST(CommonURL.editUesrinfoUrl)
    Observable<BaseRespondBean> reviseUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(CommonURL.qqBindingUrl)
    Observable<BaseRespondBean> bindQq(@Field("openid") String openId, @Field("openkey") String openKey, @Field("pf") String pf);

    @POST(CommonURL.qqUnbindingUrl)
    Observable<BaseRespondBean> unBingQq();

    @FormUrlEncoded
    @POST(CommonURL.wechatBindingUrl)
    Observable<BaseRespondBean> bindWeChat(@Field("openid") String openId, @Field("access_token") String accessToken);

    @POST(CommonURL.wechatUnbindingUrl)
    Observable<BaseRespondBean> unBingWeChat();

    @FormUrlEncoded
    @POST(CommonURL.bindingPhoneNumUrl)
    Observable<BaseRespondBean> bindPhoneNum(@Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST(CommonURL.bindingPhoneNumProvingUrl)
    Observable<EditPhoneBindBean1> bindPhoneNumProving(@Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST(CommonURL.reviseBindingPhoneNumUrl)
    Observable<BaseRespondBean> reviseBindPhoneNum(@Field("mobile") String mobile, @Field("code") String code, @Field("mobile_token") String mobileToken);

    @GET(CommonURL.getQnyUploadTokenUrl)
    Observable<QnyUpLoadTokenBean> getQnyUpLoadToken(@Query("type") int type);

    /**
     * Paged by the page and rows query names, which most of the list calls below also use.
     */
    @GET(CommonURL.getTimeLineListUrl)
    Observable<TimeLineListBean> getTimeLineList(@Query("page") int page, @Query("rows") int rows);

    /**
     * The name comes before the id here, whereas reviseTimeLine takes the id first; form fields
     * are matched by name, so the argument order matters only to callers.
     */
    @FormUrlEncoded
    @POST(CommonURL.createNewTimeLineUrl)
    Observable<CreateTimeLineBean> createTimeLine(@Field("name") String name, @Field("id") int id);

    @FormUrlEncoded
    @POST(CommonURL.editTimeLineUrl)
    Observable<BaseRespondBean> reviseTimeLine(@Field("id") int id, @Field("name") String name);

    @FormUrlEncoded
    @POST(CommonURL.deleteTimeLineUrl)
    Observable<BaseRespondBean> deleteTimeLine(@Field("id") int id);

    @FormUrlEncoded
    @POST(CommonURL.createNewTagUrl)
    Observable<CreateVideoTagBean> createVideoTag(@Field("name") String name);

    @FormUrlEncoded
    @POST(CommonURL.editTagUrl)
    Observable<BaseRespondBean> editVideoTag(@Field("id") int id, @Field("name") String name);

    @FormUrlEncoded
    @POST(CommonURL.deleteTagUrl)
    Observable<BaseRespondBean> deleteVideoTag(@Field("id") int id);

    @GET(CommonURL.getAllTagListUrl)
    Observable<VideoTagListBean> getAllVideoTag(@Query("page") int page, @Query("rows") int rows);

    @GET(CommonURL.recommendTagUrl)
    Observable<RecommendTagBean> getRecommendTag(@Query("page") int page, @Query("rows") int rows);

    @GET(CommonURL.getHomeItemDataUrl)
    Observable<HomeTimeItemBean> getTimeLineItemData(@Query("time_id") int timeId, @Query("update_time") String updateTime, @Query("rows") int rows);

    @FormUrlEncoded
    @POST(CommonURL.editHomeItemDataUrl)
    Observable<EditHomeItemDataBean> editTimeLineItemData(@FieldMap Map<String, Object> params);

    /**
     * An item is addressed by its time_id together with its date string, not by one id.
     */
    @FormUrlEncoded
    @POST(CommonURL.deleteHomeItemDataUrl)
    Observable<BaseRespondBean> deleteHomeItemData(@Field("time_id") int timeId, @Field("date") String date);

    @GET(CommonURL.getServerTimeUrl)
    Observable<ServerTimeBean> getServerTime();

    /**
     * Paged by page alone; the request carries no rows value.
     */
    @GET(CommonURL.getPlanListUrl)
    Observable<MyPlanBean> getMyPlanList(@Query("type") int type, @Query("page") int page);

    @GET(CommonURL.getClassifyTemplateListUrl)
    Observable<PlanTemplateBean> getPlanTemplate(@Query("category_id") int categoryId, @Query("page") int page);

    @GET(CommonURL.getAllTemplateClassifyUrl)
    Observable<PlanClassifyTitleBean> getAllTemplateClassify(@Query("time_id") int timeId);

    /**
     * Three methods post to createWishUrl: this one with two fields, and two createNewPlan
     * overloads that the compiler picks by argument type, a RequestBody or a field map. The
     * overloads return CreateNewPlanBean, while this method returns CreatePlanDoneBean.
     */
    @FormUrlEncoded
    @POST(CommonURL.createWishUrl)
    Observable<CreatePlanDoneBean> createPlan(@Field("name") String name, @Field("image_path") String imagePath);

    @POST(CommonURL.createWishUrl)
    Observable<CreateNewPlanBean> createNewPlan(@Body RequestBody body);

    @FormUrlEncoded
    @POST(CommonURL.createWishUrl)
    Observable<CreateNewPlanBean> createNewPlan(@FieldMap Map<String, Object> params);

    @GET(CommonURL.getNowGuidePlanUrl)
    Observable<NowGuidePlanBean> getNowGuidePlanList(@Query("time_id") int timeId);

    /**
     * The Java parameter wishId is sent under the form name desire_id, the same name deletePlan
     * uses; only the annotation value reaches the server.
     */
    @FormUrlEncoded
    @POST(CommonURL.doneAppointTimePlanUrl)
    Observable<BaseRespondBean> doneAppointTimePlan(@Field("desire_id") int wishId, @Field("date") String date);

    @FormUrlEncoded
    @POST(CommonURL.editWishUrl)
    Observable<BaseRespondBean> editPlan(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(CommonURL.donePlanUrl)
    Observable<BaseRespondBean> donePlan(@Field("ids[]") String[] ids);

    @FormUrlEncoded
    @POST(CommonURL.deletePlanUrl)
    Observable<BaseRespondBean> deletePlan(@Field("desire_id") int desireId);

    @GET(CommonURL.getTodayWeatherUrl)
    Observable<TodayWeatherBean> getTodayWeather(@QueryMap Map<String, Object> params);

    @GET(CommonURL.updateAppUrl)
    Observable<UpDateAppBean> updateApp();

    @FormUrlEncoded
    @POST(CommonURL.submitFeedBackUrl)
    Observable<SubmitFeedBackBean> submitFeedBack(@Field("mobile") String mobile, @Field("content") String content);

    @GET(CommonURL.getWxXcxListUrl)
    Observable<WxXcxListBean> getWxXcxList();

    @GET(CommonURL.getCreateVideoListUrl)
    Observable<CreateVideoListBean> getCreateVideoList(@Query("page") int page, @Query("rows") int rows);

    @FormUrlEncoded
    @POST(CommonURL.createVideoUrl)
    Observable<CreateVideoBean> createVideo(@Field("name") String name, @Field("pic_path") String picPath, @Field("video_path") String videoPath,
                                            @Field("desc") String desc, @Field("src_type") int srcType, @Field("is_merge") int isMerge);

    @FormUrlEncoded
    @POST(CommonURL.deleteCreateVideoUrl)
    Observable<BaseRespondBean> deleteCreateVideo(@Field("id") int id);

    @GET(CommonURL.getMakeUseOfSizeUrl)
    Observable<MakeUseOfSizeBean> getMakeUseOfSize();

    @GET(CommonURL.getActivityDialogUrl)
    Observable<ActivityDialogBean> getActivityDialogInfo();

    @GET(CommonURL.getYearEndVideoListUrl)
    Observable<YearEndVideoTemplateBean> getYearEndVideoList(@Query("page") int page, @Query("rows") int rows);

    @GET(CommonURL.getEditVideoMusicListUrl)
    Observable<EditVideoMusicBean> getEditVideoMusicList(@Query("page") int page, @Query("rows") int rows);

    /**
     * A sex filter comes before the paging pair; UserInfoBean.getSex returns the same int type.
     */
    @GET(CommonURL.getInterestListUrl)
    Observable<UserInterestBean> getInterestList(@Query("sex") int sex, @Query("page") int page, @Query("rows") int rows);

    @GET(CommonURL.getLifeStateListUrl)
    Observable<UserLifeStateBean> getLifeStateList(@Query("page") int page, @Query("rows") int rows);

    /**
     * Posts a prebuilt RequestBody as it is, like the createNewPlan overload that takes one.
     */
    @POST(CommonURL.doneNewUserGuideUrl)
    Observable<BaseRespondBean> doneNewUserGuide(@Body RequestBody body);

    /**
     * The user and system big-day lists both parse into BigDayBean, so the two responses share one
     * shape.
     */
    @GET(CommonURL.getUserBigDayListUrl)
    Observable<BigDayBean> getUserBigDayList(@Query("page") int page, @Query("rows") int rows);

    @GET(CommonURL.getSystemBigDayListUrl)
    Observable<BigDayBean> getSystemBigDayList(@Query("page") int page, @Query("rows") int rows);

    @FormUrlEncoded
    @POST(CommonURL.createBigDayUrl)
    Observable<BaseRespondBean> createBigDay(@Field("time_id") int timeId, @Field("date") String date, @Field("name") String name);

    @GET(CommonURL.getMainTabRedDotUrl)
    Observable<MainBottomTabInfoBean> getMainTabInfo();

    /**
     * Besides site, it takes a create_time string instead of a page number; a null string drops
     * that parameter.
     */
    @GET(CommonURL.getAdListUrl)
    Observable<AdListBean> getAdList(@Query("site") int site, @Query("create_time") String createTime);

    @GET(CommonURL.getGroupAlbumClassifyListUrl)
    Observable<GroupAlbumClassifyBean> getGroupAlbumClassifyList(@Query("page") int page, @Query("rows") int rows);

    @FormUrlEncoded
    @POST(CommonURL.createGroupAlbumUrl)
    Observable<CreateGroupAlbumDoneBean> createGroupAlbum(@Field("name") String name, @Field("image_path") String imagePath);

    @GET(CommonURL.groupAlbumDetailedInfoUrl)
    Observable<GroupAlbumInfoBean> getGroupAlbumInfo(@Query("gid") int gid);

    @GET(CommonURL.getUserAllGroupAlbumListUrl)
    Observable<UserGroupAlbumListBean> getUserAllGroupAlbumList(@Query("page") int page, @Query("rows") int rows);

    @FormUrlEncoded
    @POST(CommonURL.dismissGroupAlbumUrl)
    Observable<BaseRespondBean> dismissGroupAlbum(@Field("gid") int gid);

    @FormUrlEncoded
    @POST(CommonURL.bowOutGroupAluminumUrl)
    Observable<BaseRespondBean> bowOutGroupAluminum(@Field("gid") int gid);

    @GET(CommonURL.getGroupAlbumMemberListUrl)
    Observable<GroupAlbumMemberListBean> getGroupAlbumMemberList(@Query("gid") int gid, @Query("page") int page, @Query("rows") int rows);

    /**
     * Mixes a field map with a list field: each entry of params becomes a form field, and each
     * path in filePaths adds one file_path[] field, so three paths send that field three times.
     */
    @FormUrlEncoded
    @POST(CommonURL.upLoadGaImageTextInfoUrl)
    Observable<CreateGaContentSuccBean> upLoadGaImageTextInfo(@FieldMap Map<String, Object> params, @Field("file_path[]") List<String> filePaths);

    @GET(CommonURL.getGaContentListUrl)
    Observable<GaContentListBean> getGaContentList(@Query("gid") int gid, @Query("page") int page, @Query("rows") int rows);

    /**
     * A piece of group album content is addressed by both the album's gid and its own id.
     */
    @FormUrlEncoded
    @POST(CommonURL.deleteItemContentUrl)
    Observable<BaseRespondBean> deleteItemContent(@Field("gid") int gid, @Field("id") int id);

    @GET(CommonURL.getChallengeInfoUrl)
    Observable<ChallengeInfoBean> getChallengeInfo();

    @GET(CommonURL.getChallengeDoneDateListUrl)
    Observable<ChallengeDoneDateBean> getChallengeDoneDateList(@Query("challenge_id") int challengeId);

    @FormUrlEncoded
    @POST(CommonURL.challengeDaKaUrl)
    Observable<BaseRespondBean> challengeDaKa(@Field("challenge_id") int challengeId, @Field("date") String date);

    @POST(CommonURL.resetChallengeUrl)
    Observable<BaseRespondBean> resetChallenge();

    /**
     * Typed as the nested CreateVideoListBean.DataBean, unlike createVideo, which returns
     * CreateVideoBean.
     */
    @FormUrlEncoded
    @POST(CommonURL.createChallengeVideoUrl)
    Observable<CreateVideoListBean.DataBean> createChallengeVideo(@Field("challenge_id") int challengeId, @Field("pic_path") String picPath,
                                                                 @Field("video_path") String videoPath, @Field("name") String name);

    /**
     * getBalance and getWalletDetailList both parse into WalletDetailBean, where the account field
     * and the data list sit side by side.
     */
    @GET(CommonURL.getBalanceUrl)
    Observable<WalletDetailBean> getBalance();

    @GET(CommonURL.getWalletDetailListUrl)
    Observable<WalletDetailBean> getWalletDetailList(@Query("page") int page, @Query("rows") int rows);

    /**
     * money goes as a String, the same type as the money in WalletDetailBean entries, so the text
     * is sent exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST(CommonURL.zfbWithdrawUrl)
    Observable<BaseRespondBean> zfbWithdraw(@Field("account") String account, @Field("real_name") String realName, @Field("money") String money);

    @FormUrlEncoded
    @POST(CommonURL.challengeInviteCodeUrl)
    Observable<BaseRespondBean> challengeInviteCode(@Field("code") String code);

    /**
     * holiday_id is a String query, while vcShareUpdateStatus below takes an int id.
     */
    @GET(CommonURL.getVcTodayShareInfoUrl)
    Observable<VcItemShareInfoBean> getVcTodayShareInfo(@Query("holiday_id") String holidayId);

    @FormUrlEncoded
    @POST(CommonURL.vcShareUpdateStatusUrl)
    Observable<BaseRespondBean> vcShareUpdateStatus(@Field("id") int id);
}
