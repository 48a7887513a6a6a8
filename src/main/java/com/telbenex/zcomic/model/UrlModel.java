/*
 * Holds the server base address and the endpoint paths the app requests, as string constants with
 * no logic. Most paths are relative, sit under "rest/" and end in ".do". The "mail/" paths and a
 * few others have no suffix, and some begin with a slash. MONEY here is a path and is unrelated to
 * SpModel.MONEY, which is a preference key.
 */
package com.telbenex.zcomic.model;

/**
 * Holds only static constants, so nothing needs an instance.
 */
public class UrlModel {
    //线上环境

    public static final String BASE_URL = "https://api.comic-service.example/";

    //资源地址
    public static final String IMG_URL = "";

    public static final String COMMIC_TYPE = "rest/appCategory/list.do";
    /**
     * Unlike most paths, this one begins with a slash. Apart from that slash it is the same path
     * as SHARE_MONEY_ADD.
     */
    public static final String COMMIC_SHARE = "/rest/share/index.do";
    public static final String USER_AGREEMENT = "rest/useragreement/find.do";
    //获取漫画分类
    public static final String SUBJECT_TAB = "rest/modules/list.do";
    //获取首页推荐专题
    public static final String INDEX_SUBJECT_List = "rest/subject/indexList.do";
    public static final String INDEX_SUBJECT_REFRASH = "rest/subject/refrash.do";
    public static final String INDEX_SUBJECT_MORE = "rest/subject/loadMore.do";
    //专题列表
    public static final String TOPIC_SUJECT = "rest/topic/list.do";
    //专题下的漫画或者小说列表
    public static final String TOPIC_SUJECT_LIST = "rest/topic/comicList.do";

    //各个模块的漫画列表或者是小说列表
    public static final String GET_COMMIC_LIST = "rest/comic/list.do";
    //根据ModuleId 获取模块下的漫画列表数据，包括轮播图、推荐和分页数据
    public static final String GET_MODULEID_LIST = "rest/modules/comicList.do";
    //漫画详情
    public static final String GET_COMMIC_DETAIL = "rest/comic/detail.do";
    /**
     * Differs from GET_COMMIC_DETAIL only by the "_all" suffix, so the two must not be swapped.
     */
    public static final String READ_COMMIC = "rest/comic/detail_all.do";

    public static final String LOGIN3 = "rest/keyLogin_fission.do";
    public static final String LOGIN3NEW = "rest/keyLogin_new.do";

    //邮箱注册
    public static final String REGISTEREMAIL = "mail/reg";
    //密码注册
    public static final String REGISTER = "rest/reg_fission.do";
    //邮箱登录
    public static final String LOGINEMAIL = "mail/login";
    //密码登录
    public static final String LOGIN = "rest/login.do";
    //忘记密码
    public static final String UPDATE_PWD_EMAIL = "mail/restPwd";
    public static final String UPDATE_PWD = "rest/resetPwd.do";

    //发送邮箱验证码
    public static final String EMAIL = "mail/sendCode";
    /**
     * SMS and CHECK_CODE sit under "rest/" and end in ".do", while the email ones, EMAIL and
     * CHECK_EMAIL_CODE, sit under "mail/" with no suffix.
     */
    public static final String SMS = "rest/sendSms.do";
    public static final String CHECK_CODE = "rest/validateCode.do";
    public static final String CHECK_EMAIL_CODE = "mail/checkCode";

    //绑定手机号
    public static final String BIND_PHONE = "rest/insertAccount.do";
    //绑定邮箱
    public static final String BIND_EMAIL = "rest/insertAccount";
    //设置密码
    public static final String SET_PWD = "rest/keySetPwd.do";
    //设置邀请码
    public static final String BIND_CODE = "rest/member/fillInvite.do";

    //搜索延时加载
    public static final String HOT_SEARCH = "rest/hotSearch/list.do";
    //判断是否收藏
    public static final String USER_LIKE = "rest/comic/like.do";
    //点击收藏按钮
    public static final String COLLECTION = "rest/comic/collect.do";
    //阅读记录
    public static final String HISTORY_LIST = "rest/readRecord/list.do";
    //已购章节
    public static final String BUY_LIST = "rest/order/list.do";
    //推送消息
    public static final String SPREAD = "rest/spread/list.do";
    //反馈
    public static final String QUESTION_SUBMIT = "rest/feedback/save.do";
    //充值列表
    public static final String CHARGE_SETSEAL = "app/charge/rateList";
    //支付
    public static final String PAY = "rest/order/balancePay";
    /**
     * Has no ".do" suffix, unlike most "rest/" paths.
     */
    public static final String VIDEO_ADD_MONEY = "rest/video/save";
    /**
     * Begins with a slash, as COMMIC_SHARE and VIDEO_SECTION do.
     */
    public static final String SEND_PAY_MONEY = "/rest/charge/save.do";
    //支付成功通知后台
    public static final String SEND_PAY_INFO = "payback/save";
    //收藏列表
    public static final String COLLECTION_LIST = "rest/collect/list.do";
    //积分记录
    public static final String MONEY = "rest/member/moneyRecord.do";
    //广告列表
    public static final String BANNER = "rest/banner/list.do";
    /**
     * A different path from UPDATE_PWD above, so the two password endpoints are not
     * interchangeable.
     */
    public static final String RESET_PWD = "rest/resetZyPwd.do";
    //收益记录
    public static final String INVITE_RECORD = "rest/member/inviteList.do";
    //二维码列表
    public static final String QR_CODE = "rest/fission/getUrl.do";
    //用户信息
    public static final String USER_MONEY = "rest/member/queryMoney.do";
    //分享加金币
    public static final String SHARE_MONEY_ADD = "rest/share/index.do";
    //分享图片列表
    public static final String SHARE_IMG = "rest/share/find.do";
    //修改用户信息
    public static final String UPDATE_SEX = "rest/member/update.do";
    //修改用户昵称
    public static final String UPDATE_USER_BICKNAME = "mail/resetNick";
    //记录阅读信息
    public static final String SAVE_RECORD = "rest/comicSection/saveRecord.do";
    /**
     * Begins with a slash and has no ".do" suffix.
     */
    public static final String VIDEO_SECTION = "/rest/order/updateVideoSection";
}
