/*
 * Masks personal data for display by replacing characters with asterisks.
 */
package com.work.app.ztea.utils;

/**
 * 个人信息脱敏显示
 */
public class StringUtil {

    /** 姓名只留第一个字：张三 -> 张*，欧阳娜娜 -> 欧*** */
    public static String desensitizedName(String name) {
        // An empty name throws here, because substring(0, 1) needs one character; a one-character
        // name comes back unchanged.
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** 身份证号只留前4位和后4位：110101199001011234 -> 1101**********1234 */
    public static String idCardReplaceWithStar(String idCard) {
        // Numbers of 8 characters or fewer are returned unmasked, since nothing would remain
        // between the kept ends.
        if (idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
