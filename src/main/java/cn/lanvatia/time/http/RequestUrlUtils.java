/*
 * Wraps the app's server requests as RxJava Observables for accounts, timelines, video tags,
 * plans, big days, group albums, challenges and the wallet. The constructor stores one service
 * object from RetrofitUtil, and each method passes its arguments to the matching method on that
 * service. Some methods add a fixed page number or page size before forwarding. Every method
 * except downloadFile2 subscribes on the RxJava IO scheduler and delivers results on the Android
 * main thread, so observers can update views directly. Only getAdList reads other state, the
 * cached user info from UserUtils.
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
import cn.lanvatia.time.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class RequestUrlUtils {

    /**
     * Service object behind every request method. It is assigned only in the constructor and never
     * reassigned, so all calls made through one RequestUrlUtils instance share it.
     */
    private HttpServiceApi mHttpServiceInstance;

    /**
     * Stores the service from RetrofitUtil under the class lock. The field belongs to the
     * instance, so it is still null when a new object is built, and each construction performs the
     * fetch.
     */
    public RequestUrlUtils() {
        if (mHttpServiceInstance == null) {
            synchronized (RequestUrlUtils.class) {
                if (mHttpServiceInstance == null) {
                    mHttpServiceInstance = RetrofitUtil.getHttpServiceInstance();
                }
            }
        }
    }

    /**
     * Delivers the raw body on the main thread. A caller that streams this body to storage in its
     * observer does that reading on the UI thread; downloadFile2 leaves delivery on the IO
     * scheduler instead.
     */
    public Observable<ResponseBody> downloadFile(String url) {
        return mHttpServiceInstance.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Has no observeOn, so onNext runs on an IO scheduler thread and the body can be read and
     * written to disk there. Any view update must switch to the main thread first. As with any
     * OkHttp ResponseBody, the consumer must close it after reading.
     */
    public Observable<ResponseBody> downloadFile2(String url) {
        return mHttpServiceInstance.downloadFile(url)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The caller builds the login map; this class adds nothing to it and does not check its keys.
     */
    public Observable<LoginBean> qqLogin(Map<String, Object> loginMapParams) {
        return mHttpServiceInstance.qqLogin(loginMapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as qqLogin: the caller fills the map and it is forwarded unchanged.
     */
    public Observable<LoginBean> weChatLogin(Map<String, Object> loginMapParams) {
        return mHttpServiceInstance.weChatLogin(loginMapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the phone number and its verification code as given; the code is not checked locally.
     */
    public Observable<LoginBean> phoneNumLogin(String phoneNum, String code) {
        return mHttpServiceInstance.phoneNumLogin(phoneNum, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller supplies both the timestamp and the sign; this class computes neither value.
     */
    public Observable<UserInfoBean> getUserInfo(String timeStamp, String appSign) {
        return mHttpServiceInstance.getUserInfo(timeStamp, appSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> reviseUserInfo(Map<String, Object> revisePar) {
        return mHttpServiceInstance.reviseUserInfo(revisePar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The three QQ values are forwarded in the order openId, accessToken, unionId; swapping
     * arguments at a call site would go unnoticed at compile time.
     */
    public Observable<BaseRespondBean> bindQq(String openId, String accessToken, String unionId) {
        return mHttpServiceInstance.bindQq(openId, accessToken, unionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> unBingQq() {
        return mHttpServiceInstance.unBingQq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> bindWeChat(String openId, String accessToken) {
        return mHttpServiceInstance.bindWeChat(openId, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> unBingWeChat() {
        return mHttpServiceInstance.unBingWeChat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Compare bindPhoneNumProving, which takes the same two arguments but returns
     * EditPhoneBindBean1 instead of BaseRespondBean.
     */
    public Observable<BaseRespondBean> bindPhoneNum(String phoneNum, String code) {
        return mHttpServiceInstance.bindPhoneNum(phoneNum, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<EditPhoneBindBean1> bindPhoneNumProving(String phoneNum, String code) {
        return mHttpServiceInstance.bindPhoneNumProving(phoneNum, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Argument order is old number, old code, new number. No code for the new number is sent by
     * this method.
     */
    public Observable<BaseRespondBean> reviseBindPhoneNum(String oldPhoneNum, String oldCode, String newPhoneNum) {
        return mHttpServiceInstance.reviseBindPhoneNum(oldPhoneNum, oldCode, newPhoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The int type is forwarded as is; its allowed values are set by the server, not checked here.
     */
    public Observable<QnyUpLoadTokenBean> getQnyUpLoadToken(int type) {
        return mHttpServiceInstance.getQnyUpLoadToken(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds a fixed page size of 50. Example: getTimeLineList(2) calls the service with (2, 50).
     */
    public Observable<TimeLineListBean> getTimeLineList(int page) {
        return mHttpServiceInstance.getTimeLineList(page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes content before id, while reviseTimeLine takes id before content; keep this in mind
     * when changing call sites.
     */
    public Observable<CreateTimeLineBean> createTimeLine(String content, int id) {
        return mHttpServiceInstance.createTimeLine(content, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> reviseTimeLine(int id, String content) {
        return mHttpServiceInstance.reviseTimeLine(id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> deleteTimeLine(int id) {
        return mHttpServiceInstance.deleteTimeLine(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CreateVideoTagBean> createVideoTag(String name) {
        return mHttpServiceInstance.createVideoTag(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> editVideoTag(int id, String name) {
        return mHttpServiceInstance.editVideoTag(id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> deleteVideoTag(int id) {
        return mHttpServiceInstance.deleteVideoTag(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fixed page size of 50, the same as the timeline list.
     */
    public Observable<VideoTagListBean> getAllVideoTag(int page) {
        return mHttpServiceInstance.getAllVideoTag(page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses a smaller fixed page size of 20. Example: getRecommendTag(1) forwards (1, 20).
     */
    public Observable<RecommendTagBean> getRecommendTag(int page) {
        return mHttpServiceInstance.getRecommendTag(page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The fixed size 50 goes last, after the tag name. Example: getTimeLineItemData(3, "x")
     * forwards (3, "x", 50).
     */
    public Observable<HomeTimeItemBean> getTimeLineItemData(int page, String tagName) {
        return mHttpServiceInstance.getTimeLineItemData(page, tagName, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller builds the edit map; it is forwarded unchanged.
     */
    public Observable<EditHomeItemDataBean> editTimeLineItemData(Map<String, Object> params) {
        return mHttpServiceInstance.editTimeLineItemData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> deleteHomeItemData(int id, String tagName) {
        return mHttpServiceInstance.deleteHomeItemData(id, tagName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ServerTimeBean> getServerTime() {
        return mHttpServiceInstance.getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type: 0 open wishes, 1 done wishes.
     */
    public Observable<MyPlanBean> getMyPlanList(int type, int page) {
        // Page is forwarded without a page size, unlike list calls such as getTimeLineList, so the
        // server picks the page length.
        return mHttpServiceInstance.getMyPlanList(type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both ids are forwarded as given, with no page size added.
     */
    public Observable<PlanTemplateBean> getPlanTemplate(int categoryId, int page) {
        return mHttpServiceInstance.getPlanTemplate(categoryId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PlanClassifyTitleBean> getAllTemplateClassify(int timeId) {
        return mHttpServiceInstance.getAllTemplateClassify(timeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CreatePlanDoneBean> createPlan(String name, String imagePath) {
        return mHttpServiceInstance.createPlan(name, imagePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Overload for a prebuilt body. Java picks between this and the Map overload by the argument's
     * static type, and a bare null argument would not compile because both overloads match.
     */
    public Observable<CreateNewPlanBean> createNewPlan(RequestBody body) {
        return mHttpServiceInstance.createNewPlan(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Map overload of createNewPlan; it returns the same CreateNewPlanBean type as the body
     * version.
     */
    public Observable<CreateNewPlanBean> createNewPlan(Map<String, Object> params) {
        return mHttpServiceInstance.createNewPlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NowGuidePlanBean> getNowGuidePlanList(int timeId) {
        return mHttpServiceInstance.getNowGuidePlanList(timeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The date string is forwarded unformatted; the caller is responsible for its format.
     */
    public Observable<BaseRespondBean> doneAppointTimePlan(int wishId, String date) {
        return mHttpServiceInstance.doneAppointTimePlan(wishId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The parameter is declared as HashMap, not Map, so a caller holding only a Map has to copy it
     * into a HashMap.
     */
    public Observable<BaseRespondBean> editPlan(HashMap<String, Object> params) {
        return mHttpServiceInstance.editPlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Completes several plans in one request by sending the whole id array; an empty array is
     * forwarded as is.
     */
    public Observable<BaseRespondBean> donePlan(String[] ids) {
        return mHttpServiceInstance.donePlan(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> deletePlan(int id) {
        return mHttpServiceInstance.deletePlan(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The public name differs from the service method, getTodayWeather, that it calls.
     */
    public Observable<TodayWeatherBean> loadTodayWeather(Map<String,Object> params){
        return mHttpServiceInstance.getTodayWeather(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments; the result bean carries what the server returns for the update check.
     */
    public Observable<UpDateAppBean> updateApp() {
        return mHttpServiceInstance.updateApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both strings are forwarded unchanged and neither is checked for emptiness here.
     */
    public Observable<SubmitFeedBackBean> submitFeedBack(String feedBackContent, String getInTouch) {
        return mHttpServiceInstance.submitFeedBack(feedBackContent, getInTouch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WxXcxListBean> getWxXcxList() {
        return mHttpServiceInstance.getWxXcxList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike most list calls here, the caller chooses the rows per page.
     */
    public Observable<CreateVideoListBean> getCreateVideoList(int page, int rows) {
        return mHttpServiceInstance.getCreateVideoList(page, rows)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards six values in order: state and periodId as strings, then both URLs, then videoTime
     * and isMerge as ints.
     */
    public Observable<CreateVideoBean> createVideo(String state, String periodId, String imgUrl, String videoUrl, int videoTime, int isMerge) {
        return mHttpServiceInstance.createVideo(state, periodId, imgUrl, videoUrl, videoTime, isMerge)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> deleteCreateVideo(int id) {
        return mHttpServiceInstance.deleteCreateVideo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MakeUseOfSizeBean> getMakeUseOfSize() {
        return mHttpServiceInstance.getMakeUseOfSize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ActivityDialogBean> getActivityDialogInfo() {
        return mHttpServiceInstance.getActivityDialogInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Always asks for page 1 with size 50, so items past the fiftieth are never fetched by this
     * method.
     */
    public Observable<YearEndVideoTemplateBean> getYearEndVideoList() {
        return mHttpServiceInstance.getYearEndVideoList(1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same fixed first page of 50 as getYearEndVideoList.
     */
    public Observable<EditVideoMusicBean> getEditVideoMusicList() {
        return mHttpServiceInstance.getEditVideoMusicList(1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the constants 1 and 40 after the caller's page. Example: getInterestList(3) forwards
     * (3, 1, 40).
     */
    public Observable<UserInterestBean> getInterestList(int page) {
        return mHttpServiceInstance.getInterestList(page, 1, 40)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no page, so only the first page of 40 is requested.
     */
    public Observable<UserLifeStateBean> getLifeStateList() {
        return mHttpServiceInstance.getLifeStateList(1, 40)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller builds the whole request body; nothing is added here.
     */
    public Observable<BaseRespondBean> doneNewUserGuide(RequestBody requestBody) {
        return mHttpServiceInstance.doneNewUserGuide(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same BigDayBean type as getSystemBigDayList, with the same fixed size of 50.
     */
    public Observable<BigDayBean> getUserBigDayList(int page) {
        return mHttpServiceInstance.getUserBigDayList(page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BigDayBean> getSystemBigDayList(int page) {
        return mHttpServiceInstance.getSystemBigDayList(page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id, content and target date are forwarded as given; the date string is not parsed here.
     */
    public Observable<BaseRespondBean> createBigDay(int id, String content, String targetDate) {
        return mHttpServiceInstance.createBigDay(id, content, targetDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MainBottomTabInfoBean> getMainTabInfo() {
        return mHttpServiceInstance.getMainTabInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AdListBean> getAdList(int site) {
        // Reads the cached user info so the account's create time can go with the request.
        UserInfoBean userInfo = UserUtils.getUserInfo();
        // Starts from an empty string so that the request still carries a non-null value when no
        // user info is cached.
        String createTime = "";
        if (userInfo != null) {
            // Copied without a check, so whatever the getter returns is sent.
            createTime = userInfo.getCreate_time();
        }
        return mHttpServiceInstance.getAdList(site, createTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests only page 1 with size 50.
     */
    public Observable<GroupAlbumClassifyBean> getGroupAlbumClassifyList() {
        return mHttpServiceInstance.getGroupAlbumClassifyList(1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The tag id is a String here, not an int as in most other id parameters.
     */
    public Observable<CreateGroupAlbumDoneBean> createGroupAlbum(String tagId, String name) {
        return mHttpServiceInstance.createGroupAlbum(tagId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GroupAlbumInfoBean> getGroupAlbumInfo(int groupId) {
        return mHttpServiceInstance.getGroupAlbumInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller sets both page and rows.
     */
    public Observable<UserGroupAlbumListBean> getUserAllGroupAlbumList(int page, int rows) {
        return mHttpServiceInstance.getUserAllGroupAlbumList(page, rows)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> dismissGroupAlbum(int id) {
        return mHttpServiceInstance.dismissGroupAlbum(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes the current user from the album, while dismissGroupAlbum takes the same id type for
     * dismissing the album.
     */
    public Observable<BaseRespondBean> bowOutGroupAluminum(int id) {
        return mHttpServiceInstance.bowOutGroupAluminum(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds a fixed size of 50 after the group id and page. Example: getGroupAlbumMemberList(7, 2)
     * forwards (7, 2, 50).
     */
    public Observable<GroupAlbumMemberListBean> getGroupAlbumMemberList(int groupId, int page) {
        return mHttpServiceInstance.getGroupAlbumMemberList(groupId, page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a map of fields together with a list of image URLs; both go to the service unchanged.
     */
    public Observable<CreateGaContentSuccBean> upLoadGaImageTextInfo(Map<String, Object> params, List<String> imagesUrlList) {
        return mHttpServiceInstance.upLoadGaImageTextInfo(params, imagesUrlList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Uses 15 per page, the smallest fixed size in this class. Example: getGaContentList(5, 1)
     * forwards (5, 1, 15).
     */
    public Observable<GaContentListBean> getGaContentList(int groupId, int page) {
        return mHttpServiceInstance.getGaContentList(groupId, page, 15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs both the group id and the log id.
     */
    public Observable<BaseRespondBean> deleteItemContent(int groupId, int logId) {
        return mHttpServiceInstance.deleteItemContent(groupId, logId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ChallengeInfoBean> getChallengeInfo() {
        return mHttpServiceInstance.getChallengeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The classify id is forwarded with no page, so the whole list comes in one response.
     */
    public Observable<ChallengeDoneDateBean> getChallengeDoneDateList(int challengeClassifyId) {
        return mHttpServiceInstance.getChallengeDoneDateList(challengeClassifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the id with a period id given as a string.
     */
    public Observable<BaseRespondBean> challengeDaKa(int id, String periodId) {
        return mHttpServiceInstance.challengeDaKa(id, periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> resetChallenge() {
        return mHttpServiceInstance.resetChallenge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the inner CreateVideoListBean.DataBean type, not a list wrapper bean.
     */
    public Observable<CreateVideoListBean.DataBean> createChallengeVideo(int id, String title, String imgUrl, String vodeoUrl) {
        return mHttpServiceInstance.createChallengeVideo(id, title, imgUrl, vodeoUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same WalletDetailBean type as getWalletDetailList.
     */
    public Observable<WalletDetailBean> getBalance() {
        return mHttpServiceInstance.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fixed page size of 50 for the wallet detail pages.
     */
    public Observable<WalletDetailBean> getWalletDetailList(int page) {
        return mHttpServiceInstance.getWalletDetailList(page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The three strings are forwarded in order, unchanged and unchecked.
     */
    public Observable<BaseRespondBean> zfbWithdraw(String alipayAccount, String alipayName, String realFu) {
        return mHttpServiceInstance.zfbWithdraw(alipayAccount, alipayName, realFu)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseRespondBean> challengeInviteCode(String inviteCode) {
        return mHttpServiceInstance.challengeInviteCode(inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The holiday id is passed as a String.
     */
    public Observable<VcItemShareInfoBean> getVcTodayShareInfo(String holidayId) {
        return mHttpServiceInstance.getVcTodayShareInfo(holidayId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the int id; the returned bean reports the result.
     */
    public Observable<BaseRespondBean> vcShareUpdateStatus(int vcId) {
        return mHttpServiceInstance.vcShareUpdateStatus(vcId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
