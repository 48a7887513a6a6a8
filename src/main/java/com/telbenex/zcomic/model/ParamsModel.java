/*
 * Groups the key strings as public static final constants, grouped by the original comments into
 * paging, login and registration, and comic queries. The class has no methods or state.
 */
package com.telbenex.zcomic.model;

public class ParamsModel {
    /**
     * There are two page-size keys, "size" here and "pageSize" in PAGE_SIZE2, so the caller must
     * pick the one its receiver expects.
     */
    public static final String PAGE_SIZE = "size";
    public static final String PAGE = "index";
    public static final String PAGE_SIZE2 = "pageSize";

    /**
     * EMAIL_TYPE, SMS_TYPE and LOGIN3_TYPE all hold "type", so putting more than one into the same
     * map overwrites the earlier value.
     */
    public static final String EMAIL_TYPE = "type";

    public static final String APPID = "appId";
    public static final String MODULEID = "moduleId";
    public static final String ID = "id";
    //登录/注册
    public static final String PHONE = "mobile";
    public static final String EMAIL = "email";
    public static final String PWD = "pwd";
    public static final String OLD_PWD = "oldPwd";
    public static final String NEW_PWD = "newPwd";
    public static final String SMS_TYPE = "type";
    public static final String CODE = "code";
    /**
     * Constant names and key strings can differ, as USER_ID maps to "memberId".
     */
    public static final String USER_ID = "memberId";
    public static final String LOGIN3_TYPE = "type";
    public static final String LOGIN3_KEY = "key";
    public static final String LOGIN3_AVATAR = "headIcon";
    public static final String LOGIN3_NICK = "nick";
    public static final String INVITE_CODE = "inviteCode";
    public static final String QUESION_CONTENT = "content";
    public static final String SEX = "sex";
    public static final String PER_IDS = "perIds";
    //漫画
    public static final String CATEGORYID = "categoryId";
    public static final String SORT_FIELD = "sortField";
    public static final String SORT = "sort";
    public static final String TOPIC_ID = "topicId";
    public static final String SECTION_ITEM_ID = "sectionItemId";
    /**
     * COMMIC_ID, COMMIC_ISPAY and COMMIC_SECTION_ID keep their spelling, while their key strings
     * are spelled "comicId", "isPay" and "sectionId".
     */
    public static final String COMMIC_ID = "comicId";
    public static final String COMMIC_ISPAY = "isPay";
    public static final String COMMIC_SECTION_ID = "sectionId";
    public static final String SUBJECT_ID = "subjectId";
    public static final String ZY_CATEGORYID = "zyCategoryId";
    public static final String NAME = "name";
}
