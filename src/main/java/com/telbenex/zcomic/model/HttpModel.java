/*
 * Builds the request parameters for each of the comic app's server calls and hands them to a
 * shared HTTP helper singleton. Each call also passes an endpoint path, the entity class the reply
 * is parsed into, and a short tag string, and the result comes back through the caller's callback.
 * The class keeps no state beyond the constant app id, so its methods can be called in any order
 * and from any number of places. The account-creating methods read invite data embedded in the
 * installed package and fall back to an empty invite code. The payment and video-unlock methods go
 * through a second helper, HttpUtils2, which takes no entity class.
 */
package com.telbenex.zcomic.model;

import android.net.Uri;

import com.telbenex.baselibrary.app.AppUtil;
import com.telbenex.baselibrary.http.HttpUtils;
import com.telbenex.baselibrary.http.HttpUtils2;
import com.telbenex.baselibrary.log.LogUtil;
import com.telbenex.zcomic.model.entity.BannerEntity;
import com.telbenex.zcomic.model.entity.BuyEntity;
import com.telbenex.zcomic.model.entity.ChargeEntity;
import com.telbenex.zcomic.model.entity.CollectionEntity;
import com.telbenex.zcomic.model.entity.CommicDetailEntity;
import com.telbenex.zcomic.model.entity.CommicListEntity;
import com.telbenex.zcomic.model.entity.CommicTypeEntity;
import com.telbenex.zcomic.model.entity.HistoryEntity;
import com.telbenex.zcomic.model.entity.HotSearchEntity;
import com.telbenex.zcomic.model.entity.IndexSubjectEntity;
import com.telbenex.zcomic.model.entity.InviteRecordEntity;
import com.telbenex.zcomic.model.entity.LikeEntity;
import com.telbenex.zcomic.model.entity.LoginEntity;
import com.telbenex.zcomic.model.entity.MoneyRecordEntity;
import com.telbenex.zcomic.model.entity.ReadCartoomEntity;
import com.telbenex.zcomic.model.entity.ShareImgEntity;
import com.telbenex.zcomic.model.entity.SubjectEntity;
import com.telbenex.zcomic.model.entity.SubjectTabEntity;
import com.telbenex.zcomic.model.entity.TopicEntity;
import com.telbenex.zcomic.model.entity.UserAgreementEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpModel {
    /**
     * Sent under the "appId" key in most requests. getUserMonay, inviteRecord, money, getQrCodeUrl
     * and updateUserNickName send no appId, and the three HttpUtils2 methods take the value from
     * their caller instead.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    //第三方登录
    public void login3(int type,String key,String sex,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        // The int type becomes a string by concatenation, so 2 is sent as "2". nick and headIcon
        // are always sent empty from here.
        Map<String,String> params=new HashMap<>();
        params.put("key",key);
        params.put("type",type+"");
        params.put("appId",APP_ID);
        params.put("sex",sex);
        params.put("nick","");
        params.put("headIcon","");
        params.put("redirect_url","123452346");
        // Only this method uses networkLoadLogin3 rather than the plain networkLoad used by most
        // other calls.
        HttpUtils.getInstance().networkLoadLogin3("rest/keyLogin_new.do", params,LoginEntity.class,"login3", back);
    }

    //绑定手机号或者邮箱
    public void bindPhone(String openId,String  type,String mobile,String code,String nick,String headIcon,String sex,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        Map<String,String> params=new HashMap<>();
        // The caller's openId goes out under the key memberId, as it does in most member-scoped
        // calls below.
        params.put("memberId",openId);
        params.put("type",type);
        params.put("appId",APP_ID);
        params.put("mobile",mobile);
        params.put("code",code);
        params.put("nick",nick);
        params.put("headIcon",headIcon);
        params.put("sex",sex);
        // The hidden info is read from the installed package's path and is expected to be JSON
        // holding a userId, which becomes the inviter's code.
        String info = AppUtil.readApkHideInfo(AppUtil.getAppPackageNamePath());

        // If the text is not valid JSON, or has no userId (org.json getString throws for a missing
        // key), inviteCode is still sent, as an empty string.
        try {
            //邀请人
            JSONObject object = new JSONObject(info);
            String invite_id = object.getString("userId");
            params.put("inviteCode",invite_id);
        } catch (JSONException e) {
            params.put("inviteCode","");
            e.printStackTrace();
        }

        // Parses into LoginEntity and uses the same insertAccount endpoint as bindEmail.
        HttpUtils.getInstance().networkLoad("rest/insertAccount.do", params,LoginEntity.class,"bindPhone", back);
    }

    //绑定手机号或者邮箱
    public void bindEmail(String openId,String key, String  type,String email,String code,String nick,String headIcon,String sex,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        // Same parameters as bindPhone, except email replaces mobile and an extra key is sent.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("type",type);
        params.put("email",email);
        params.put("code",code);
        params.put("nick",nick);
        params.put("headIcon",headIcon);
        params.put("sex",sex);
        params.put("appId",APP_ID);
        params.put("key",key);
        String info = AppUtil.readApkHideInfo(AppUtil.getAppPackageNamePath());

        try {
            //邀请人
            JSONObject object = new JSONObject(info);
            String invite_id = object.getString("userId");
            params.put("inviteCode",invite_id);
        } catch (JSONException e) {
            params.put("inviteCode","");
            e.printStackTrace();
        }

        // Logs the resolved invite code, or an empty string when the package info held none,
        // before the request goes out.
        LogUtil.i(params.get("inviteCode"));
        HttpUtils.getInstance().networkLoad("rest/insertAccount", params,LoginEntity.class,"bindEmail", back);
    }

    //邮箱登录
    public void login(String email,String pwd,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        // The password is placed in the map as given. Any hashing would have to happen before this
        // call.
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        params.put("pwd",pwd);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("mail/login", params,LoginEntity.class,"login", back);
    }

    //构建短信验证码参数，不发起请求
    public void sms(String mobile,String type,final HttpUtils.NetworkLoadCallBack back){
        Map<String,String> params=new HashMap<>();
        params.put("mobile",mobile);
        params.put("type",type);
        params.put("appId",APP_ID);
    }

    //获取验证码email
    public void email(String email,String type,final HttpUtils.NetworkLoadCallBack back){
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        params.put("appId",APP_ID);
        params.put("type",type);
        // Uses networkLoadGetCode with no entity class, so the callback gets no parsed entity type
        // from this layer.
        HttpUtils.getInstance().networkLoadGetCode("mail/sendCode", params,null,"email", back);
    }


    //邮箱注册
    public void registerEmail(String emial,String code,String pwd,String sex,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        // The email is stored under "email" even though the parameter name is spelled differently.
        Map<String,String> params=new HashMap<>();
        params.put("email",emial);
        params.put("code",code);
        params.put("pwd",pwd);
        params.put("appId",APP_ID);
        params.put("sex",sex);
        // Resolves the invite code the same way as bindPhone, so a missing or unreadable userId
        // yields "".
        String info = AppUtil.readApkHideInfo(AppUtil.getAppPackageNamePath());

        try {
            //邀请人
            JSONObject object = new JSONObject(info);
            String invite_id = object.getString("userId");
            params.put("inviteCode",invite_id);
        } catch (JSONException e) {
            params.put("inviteCode","");
            e.printStackTrace();
        }
        // Shares the "register" tag with register(), although the endpoint differs (mail/reg
        // here).
        HttpUtils.getInstance().networkLoad("mail/reg", params,LoginEntity.class,"register", back);
    }


    //注册
    public void register(String email,String code,String pwd,String sex,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        // Takes the same inputs and builds the same map as registerEmail. Only the endpoint
        // differs.
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        params.put("code",code);
        params.put("pwd",pwd);
        params.put("appId",APP_ID);
        params.put("sex",sex);
        String info = AppUtil.readApkHideInfo(AppUtil.getAppPackageNamePath());

        try {
            //邀请人
            JSONObject object = new JSONObject(info);
            String invite_id = object.getString("userId");
            params.put("inviteCode",invite_id);
        } catch (JSONException e) {
            params.put("inviteCode","");
            e.printStackTrace();
        }
        // Uses the fission registration endpoint, still tagged "register".
        HttpUtils.getInstance().networkLoad("rest/reg_fission.do", params,LoginEntity.class,"register", back);
    }

    //忘记密码
    public void forgetPwd(String email,String code,String pwd,final HttpUtils.NetworkLoadCallBack back){
        // Sends email, pwd and appId with no entity class.
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        params.put("pwd",pwd);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("mail/restPwd", params,null,"forgetPwd", back);
    }

    //获取首页轮播图
    public void getBanner(final HttpUtils.NetworkLoadCallBack<BannerEntity> back){
        // Sends only appId. The banner list is parsed into BannerEntity.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/banner/list.do", params,BannerEntity.class,"getBanner", back);
    }

    //获取首页分类
    public void getSubjectTab(final HttpUtils.NetworkLoadCallBack<SubjectTabEntity> back){
        // The home page categories come from the modules list endpoint.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/modules/list.do", params,SubjectTabEntity.class,"getSubjectTab", back);
    }

    //获取首页专题列表
    public void getSubjectList(final HttpUtils.NetworkLoadCallBack<IndexSubjectEntity> back){
        // Sends only appId and parses the result into IndexSubjectEntity.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/subject/indexList.do", params,IndexSubjectEntity.class,"getSubjectList", back);
        HttpUtils.getInstance().networkLoad("rest/subject/indexList.do", params,IndexSubjectEntity.class,"getSubjectList", back);
    }






    //获取话题专题列表
    public void getTopicSubjectList(final HttpUtils.NetworkLoadCallBack<TopicEntity> back){
        // Returns the list of topics themselves. getTopicList fetches the comics inside one topic.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/topic/list.do", params,TopicEntity.class,"getTopicSubjectList", back);
    }



    //获取话题专题
    public void getTopicList(String topicId,int index,final HttpUtils.NetworkLoadCallBack<CommicListEntity> back){
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("topicId",topicId);
        // Paging: the index is stringified, so 3 becomes "3", and the page size is fixed at "15".
        params.put("index",index+"");
        params.put("size","15");
        // Same endpoint and parameters as type 3 of getCommicList, but with its own tag.
        HttpUtils.getInstance().networkLoad("rest/topic/comicList.do", params,CommicListEntity.class,"getTopicList", back);
    }

    //专题刷新图片
    public void subjectRefrash(String subjectId,String perIds,final HttpUtils.NetworkLoadCallBack<SubjectEntity> back){
        // perIds is passed through as one string. Its format is whatever the caller builds.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("subjectId",subjectId);
        params.put("perIds",perIds);
        HttpUtils.getInstance().networkLoad("rest/subject/refrash.do", params,SubjectEntity.class,"subjectRefrash", back);
    }

    //获取漫画分类
    public void getCommicTypeList(final HttpUtils.NetworkLoadCallBack<CommicTypeEntity> back){
        // Category list used to drive getCommicList with type 0.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/appCategory/list.do", params,CommicTypeEntity.class,"getCommicTypeList", back);
    }

    //获取漫画列表
    public void getCommicList(String id,String typeName,int index,String sort,int type,final HttpUtils.NetworkLoadCallBack<CommicListEntity> back){
        // index and size are set before the branch, so every endpoint below receives page size 15.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("index",index+"");
        params.put("size",15+"");
        // type picks the endpoint: 0 is the category list, 1 a module, 2 a subject's load-more and
        // 3 a topic. Any other value builds the map but sends nothing.
        if(type==0) {
            // categoryId is sent blank and id goes under zyCategoryId. For example, id "5",
            // typeName "Action" and index 1 give zyCategoryId=5, name=Action, index=1, size=15,
            // plus the sort fields.
            params.put("categoryId","");
            params.put("zyCategoryId",id);
            params.put("name",typeName);
            params.put("sortField", sort);//排序依据
            // Order is always descending. Only the field named by sort changes.
            params.put("sort", "desc");//逆序
            HttpUtils.getInstance().networkLoad("rest/comic/list.do", params, CommicListEntity.class, "getCommicList", back);
        }else if(type==1){
            // Module listing ignores typeName and sort. Only moduleId plus the paging keys are
            // sent.
            params.put("moduleId",id);
            HttpUtils.getInstance().networkLoad("rest/modules/comicList.do", params,CommicListEntity.class,"getModuleList", back);
        }else if(type==2){
            // Example: type 2, id "9", index 2 and sort "hot" send subjectId=9, index=2, size=15,
            // sortField=hot, sort=desc.
            params.put("subjectId",id);
            params.put("sortField", sort);//排序依据
            params.put("sort", "desc");//逆序
            HttpUtils.getInstance().networkLoad("rest/subject/loadMore.do", params, CommicListEntity.class, "indexSubjectMore", back);
        }else if(type==3){
            // Topic listing ignores typeName and sort, like type 1.
            params.put("topicId",id);
            HttpUtils.getInstance().networkLoad("rest/topic/comicList.do", params,CommicListEntity.class,"topicSubjectList", back);
        }

    }

    //获取漫画详情
    public void getCommicDetail(String id, String openId, String loadName, final HttpUtils.NetworkLoadCallBack<CommicDetailEntity> back){
        // Unlike the other methods, the tag comes from the caller via loadName rather than being
        // fixed here.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("comicId",id);
        params.put("memberId",openId);
        HttpUtils.getInstance().networkLoad("rest/comic/detail.do", params,CommicDetailEntity.class,loadName, back);
    }
    //获取好评
    public void getLike(String id,final HttpUtils.NetworkLoadCallBack<LikeEntity> back){
        // Sends only the comic id and appId, with no member id.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("comicId",id);
        HttpUtils.getInstance().networkLoad("rest/comic/like.do", params,LikeEntity.class,"getLike", back);
    }
    //阅读漫画
    public void readCommic(String id, String openId, final HttpUtils.NetworkLoadCallBack<ReadCartoomEntity> back){
        // Same parameters as getCommicDetail, but it hits detail_all and parses into
        // ReadCartoomEntity.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("comicId",id);
        params.put("memberId",openId);
        HttpUtils.getInstance().networkLoad("rest/comic/detail_all.do", params,ReadCartoomEntity.class,"readCommic", back);
    }


    //收藏
    public void collection(String id, String openId, final HttpUtils.NetworkLoadCallBack back){
        // No entity class is given, so the callback gets no typed body from this layer.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("comicId",id);
        params.put("memberId",openId);
        HttpUtils.getInstance().networkLoad("rest/comic/collect.do", params,null,"collection", back);
    }
    //获取热搜
    public void hotSearch(final HttpUtils.NetworkLoadCallBack<HotSearchEntity> back){
        // Needs no member id. The hot search terms are the same request for every user.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);

        HttpUtils.getInstance().networkLoad("rest/hotSearch/list.do", params,HotSearchEntity.class,"hotSearch", back);
    }

    //保存用户观看记录
    public void saveRecord(String id,String openId,String chapter,String page,final HttpUtils.NetworkLoadCallBack back){
        // chapter is sent as sectionId and page as sectionItemId. Both are strings already, so no
        // conversion happens here.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("comicId",id);
        params.put("memberId",openId);
        params.put("sectionId",chapter);
        params.put("sectionItemId",page);
        HttpUtils.getInstance().networkLoad("rest/comicSection/saveRecord.do", params,null,"saveRecord", back);
    }
    //购买漫画
    public void buyComic(String id, String openId, String chapter, final HttpUtils.NetworkLoadCallBack<BuyEntity> back){
        // chapter is sent as sectionId. The reply is parsed into BuyEntity.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("comicId",id);
        params.put("memberId",openId);
        params.put("sectionId",chapter);
        // The balancePay path has no ".do" suffix, unlike most rest/ endpoints here.
        HttpUtils.getInstance().networkLoad("rest/order/balancePay", params, BuyEntity.class,"buyComic", back);
    }

    //获取收藏列表
    public void collectionList(String openId,final HttpUtils.NetworkLoadCallBack<CollectionEntity> back){
        // Lists are keyed by memberId only. No paging keys are sent.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("memberId",openId);
        HttpUtils.getInstance().networkLoad("rest/collect/list.do", params,CollectionEntity.class,"collectionList", back);
    }

    //获取浏览记录
    public void historyList(String openId,final HttpUtils.NetworkLoadCallBack<HistoryEntity> back){
        // Shares HistoryEntity with buyList, so both screens parse replies the same way.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("memberId",openId);
        HttpUtils.getInstance().networkLoad("rest/readRecord/list.do", params, HistoryEntity.class,"historyList", back);
    }
    //获取购买记录
    public void buyList(String openId,final HttpUtils.NetworkLoadCallBack<HistoryEntity> back){
        // Same parameters as historyList. Only the endpoint and tag differ.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("memberId",openId);
        HttpUtils.getInstance().networkLoad("rest/order/list.do", params, HistoryEntity.class,"buyList", back);
    }


    //获取用户协议
    public void agreement(final HttpUtils.NetworkLoadCallBack<UserAgreementEntity> back){
        // Sends only appId and parses the reply into UserAgreementEntity.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/useragreement/find.do", params, UserAgreementEntity.class,"agreement", back);
    }

    //意见提交
    public void questionSubmit(String openId,String content,final HttpUtils.NetworkLoadCallBack back){
        // The feedback text is sent as given in content.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        params.put("memberId",openId);
        params.put("content",content);
        HttpUtils.getInstance().networkLoad("rest/feedback/save.do", params, null,"questionSubmit", back);
    }
    //获取最新金额
    public void getUserMonay(String openId,final HttpUtils.NetworkLoadCallBack<String> back){
        // The member id goes under "id", not memberId, and no appId is sent. The reply type is
        // String.
        Map<String,String> params=new HashMap<>();
        params.put("id",openId);
        HttpUtils.getInstance().networkLoad("rest/member/queryMoney.do", params, String.class,"getUserMonay", back);
    }

    //修改密码
    public void resetPwd(String openId,String old,String newPwd,final HttpUtils.NetworkLoadCallBack back){
        // The old and new passwords go under oldPwd and newPwd.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("oldPwd",old);
        params.put("newPwd",newPwd);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/resetZyPwd.do", params, null,"resetPwd", back);
    }

    //设置密码
    public void setPwd(String openId,String pwd,final HttpUtils.NetworkLoadCallBack back){
        // Unlike resetPwd, the reply is parsed into LoginEntity.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("pwd",pwd);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/keySetPwd.do", params, LoginEntity.class,"setPwd", back);
    }

    //绑定邀请码
    public void bindCode(String openId,String inviteCode,final HttpUtils.NetworkLoadCallBack back){
        // No entity class is given. The invite code is sent as the caller passes it.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("inviteCode",inviteCode);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/member/fillInvite.do", params, null,"bindCode", back);
    }
    //修改性别
    public void updateSex(String sex,String id,final HttpUtils.NetworkLoadCallBack<LoginEntity> back){
        // The member id goes under "id", as in getUserMonay. The updated account comes back as
        // LoginEntity.
        Map<String,String> params=new HashMap<>();
        params.put("id",id);
        params.put("sex",sex);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/member/update.do", params, LoginEntity.class,"updateSex", back);
    }
    //分享图片内容
    public void shareImg(final HttpUtils.NetworkLoadCallBack<ShareImgEntity> back){
        // Sends only appId and parses the reply into ShareImgEntity.
        Map<String,String> params=new HashMap<>();
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/share/find.do", params, ShareImgEntity.class,"shareImg", back);
    }

    //验证验证码
    public void checkCode(String mobile,String code,final HttpUtils.NetworkLoadCallBack back){
        // Checks an SMS code against a mobile number. It shares the "checkCode" tag with
        // checkEmailCode.
        Map<String,String> params=new HashMap<>();
        params.put("mobile",mobile);
        params.put("appId",APP_ID);
        params.put("code",code);
        HttpUtils.getInstance().networkLoad("rest/validateCode.do", params, null,"checkCode", back);
    }

    //验证邮箱验证码
    public void checkEmailCode(String email,String code,final HttpUtils.NetworkLoadCallBack back){
        // Same tag as checkCode but a different endpoint, with email replacing mobile.
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        params.put("appId",APP_ID);
        params.put("code",code);
        HttpUtils.getInstance().networkLoad("mail/checkCode", params, null,"checkCode", back);
    }

    //分享加钱
    public void shareAddMoney(String openId, String id,final HttpUtils.NetworkLoadCallBack back){
        // Credits a share of a specific comic, so both member and comic ids are sent.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("comicId",id);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/share/index.do", params, null,"shareAddMoney", back);
    }
    //视频加钱
    public void videoAddMoney(String openId,final HttpUtils.NetworkLoadCallBack back){
        // The video/save path has no ".do" suffix. Only memberId and appId are sent.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("appId",APP_ID);
        HttpUtils.getInstance().networkLoad("rest/video/save", params, null,"videoAddMoney", back);
    }
    //邀请记录
    public void inviteRecord(String openId, int index, final HttpUtils.NetworkLoadCallBack<InviteRecordEntity> back){
        // Paging here uses the key "pageSize" rather than the "size" key used by the comic lists.
        // Index 0 is sent as "0".
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("index",index+"");
        params.put("pageSize",15+"");
        HttpUtils.getInstance().networkLoad("rest/member/inviteList.do", params, InviteRecordEntity.class,"inviteRecord", back);
    }
    //赚钱记录
    public void money(String openId, int index,String type, final HttpUtils.NetworkLoadCallBack<MoneyRecordEntity> back){
        // type is passed through unchanged alongside the same paging keys as inviteRecord.
        Map<String,String> params=new HashMap<>();
        params.put("memberId",openId);
        params.put("type",type);
        params.put("index",index+"");
        params.put("pageSize",15+"");
        HttpUtils.getInstance().networkLoad("rest/member/moneyRecord.do", params, MoneyRecordEntity.class,"money", back);
    }

    //邀请二维码
    public void getQrCodeUrl(String openId, final HttpUtils.NetworkLoadCallBack<String> back){
        // The member id is appended straight into the query string and no params map is passed.
        // networkLoad2 takes the path, a null entity class, the tag and the callback.
        HttpUtils.getInstance().networkLoad2("rest/fission/getUrl.do?memberId="+openId, null,"getQrCodeUrl",
                back);
    }

    //邮箱账号修改昵称
    public void updateUserNickName(String id,String nick,final HttpUtils.NetworkLoadCallBack<String> back){
        // The nick goes through Uri.encode so characters like "&" or spaces cannot split the
        // query, for example "A&B" becomes "A%26B". The id is appended as is.
        HttpUtils.getInstance().networkLoad("mail/resetNick?id="+id+"&nick="+Uri.encode(nick), null,"updateUserNickName",
                back);
    }


    //获取充值列表
    public void getAllChargeSetmeal(final HttpUtils.NetworkLoadCallBack<ChargeEntity> back){
        // Fetches the recharge price list. Only appId is sent.
        Map<String, String> params = new HashMap<>();
        params.put("appId", APP_ID);

        // The tag "userCharge" differs from the method name. The reply is parsed into
        // ChargeEntity.
        HttpUtils.getInstance().networkLoad("app/charge/rateList", params,ChargeEntity.class,"userCharge",
            back);
    }

    /**
     * 激励视频请求解锁
     */
    public void unlockComicByVideo(String openId, String id,String appId,String comicId,final HttpUtils2.NetworkLoadCallBack back){
       // Here id is the section to unlock and appId comes from the caller rather than the class
       // constant.
       Map<String, String> params = new HashMap<>();
       params.put("sectionId",id);
       params.put("memberId",openId);
       params.put("appId",appId);
       params.put("comicId",comicId);
       // HttpUtils2.networkLoad2 takes only the path, params and callback. This path starts with a
       // slash, unlike the HttpUtils paths.
       HttpUtils2.getInstance().networkLoad2("/rest/order/updateVideoSection", params,  back);
    }


    /**
     * @param no 标识号码
     * @param orderId 订单id
     * @param orderNo 订单号
     * @param memberId 会员id
     * @param money 金额
     * @param payType 支付类型
     * @param status 状态
     * @param payTime 支付时间
     * @param tradeNo 交易单号
     * @param buyer 买方账号
     * @param back 回调
     */
    public void sendChargeMsg( String no,   String appId,  String orderId,  String orderNo, String memberId,  String money, String payType,
                                     String status, long payTime,  String tradeNo,  String buyer,final HttpUtils2.NetworkLoadCallBack back){
        // Every argument is copied under a key of the same name, so the map holds eleven entries.
        Map<String, String> params = new HashMap<>();
        params.put("no",no);
        params.put("appId", appId);
        params.put("orderId",orderId);
        params.put("orderNo",orderNo);
        params.put("memberId",memberId);
        params.put("money",money);
        params.put("payType",payType);
        params.put("status",status);
        // payTime is a long and is sent as its decimal string, so 1500 becomes "1500".
        params.put("payTime", String.valueOf(payTime));
        params.put("tradeNo",tradeNo);
        params.put("buyer",buyer);
        HttpUtils2.getInstance().networkLoad2("payback/save", params,  back);
    }

    /**
     * 放入用户充值信息
     */
    public void giveUserChargeMsg(String rateId,  String memberId,  String appId,  String money, String payType,  String payTime,final HttpUtils2.NetworkLoadCallBack back){
        // Unlike sendChargeMsg, payTime arrives already as a string and is sent unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("rateId",rateId);
        params.put("memberId",memberId);
        params.put("appId",appId);
        params.put("money", money);
        params.put("payType", payType);
        params.put("payTime", payTime);
        // Posts through HttpUtils2 like the other payment calls, with a leading-slash path and no
        // entity class.
        HttpUtils2.getInstance().networkLoad2("/rest/charge/save.do", params,  back);
    }
}
