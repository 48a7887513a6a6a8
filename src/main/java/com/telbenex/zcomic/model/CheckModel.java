/*
 * Static input validators built on regular expressions and a blank test; every check returns false
 * for null, and the emoji check scans by Unicode code point.
 */
package com.telbenex.zcomic.model;

/**
 * 输入校验：除checkStrContainEmoji外，返回true表示校验通过
 */
public class CheckModel {

    public CheckModel() {
    }

    //邮箱格式
    public static boolean checkEmail(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
    }

    //手机号：11位数字
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^\\d{11}$");
    }

    //密码：6-16位字母或数字
    public static boolean checkPwd(String pwd) {
        // Exactly 6 to 16 letters or digits: "abc12" fails at 5 characters, and any space or
        // symbol fails.
        return pwd != null && pwd.matches("^[A-Za-z0-9]{6,16}$");
    }

    //两次密码一致
    public static boolean checkRePwd(String pwd, String rePwd) {
        // Blank-only passwords fail because isEmpty trims, and a null rePwd makes equals return
        // false.
        return !isEmpty(pwd) && pwd.equals(rePwd);
    }

    //密码不为空
    public static boolean checkPwdEmpty(String pwd) {
        return !isEmpty(pwd);
    }

    //邀请码：字母或数字
    public static boolean checkInviteCode(String code) {
        return code != null && code.matches("^[A-Za-z0-9]+$");
    }

    //反馈内容不为空
    public static boolean checkQuestionContent(String content) {
        return !isEmpty(content);
    }

    //是否含有表情，含有返回true
    public static boolean checkStrContainEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
            // Steps two chars past a surrogate pair, so a code point such as 0x1F600 is read whole
            // and falls in the first range.
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmpty(String str) {
        // Whitespace-only counts as empty: "   " trims to length 0.
        return str == null || str.trim().length() == 0;
    }
}
