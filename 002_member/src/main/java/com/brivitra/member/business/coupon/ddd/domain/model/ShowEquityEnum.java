/*
 * Display entitlements (balance, points, coupons) with integer codes, plus conversion between a
 * list of them and a comma-joined code string such as "1,3".
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 展示权益
 **/
public enum ShowEquityEnum {

    AMOUNT("余额", 1),
    SCORE("积分", 2),
    COUPON("卡券", 3);

    public String name;

    public Integer code;

    ShowEquityEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Unknown codes throw IllegalStateException and a null code throws NullPointerException, which
     * fromCodeList passes on to its caller.
     */
    public static ShowEquityEnum fromCode(Integer code) {
        for (ShowEquityEnum showEquityEnum : ShowEquityEnum.values()) {
            if (code.equals(showEquityEnum.code)) {
                return showEquityEnum;
            }
        }
        throw new IllegalStateException("不存在 该选项:  " + code);
    }

    /**
     * 将用','拼接的code字符串解析为对应的list
     */
    public static List<ShowEquityEnum> fromCodeList(String param) {
        // Needed because "".split(",") yields one empty part, which Integer.valueOf would reject.
        if (param.isEmpty()) {
            return new ArrayList<>();
        }
        String[] codeList = param.split(",");
        List<ShowEquityEnum> showEquityEnumList = new ArrayList<>();
        for (String code : codeList) {
            ShowEquityEnum showEquityEnum = ShowEquityEnum.fromCode(Integer.valueOf(code));
            showEquityEnumList.add(showEquityEnum);
        }
        return showEquityEnumList;
    }


    /**
     * 获取list对应的code字符串，用','拼接起来
     */
    public static String toJsonList(List<ShowEquityEnum> showEquityEnumList) {
        StringBuilder codeList = new StringBuilder();
        showEquityEnumList.forEach((showEquityEnum) -> {
            codeList.append(showEquityEnum.code);
            codeList.append(",");
        });
        // Skips the strip for an empty list, which then yields an empty string.
        if (codeList.length() > 0) {
            codeList.deleteCharAt(codeList.lastIndexOf(","));
        }
            return codeList.toString();
    }
}
