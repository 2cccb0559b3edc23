/*
 * Channels a coupon can be obtained through, with codes 1 and 2, plus conversion between a list of
 * channels and a comma-separated string of codes.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 获取渠道
 */
public enum GetChannelEnum {
    /**
     * 获取渠道
     */
    WX_PUSH("微信推送" , 1),
    PAY_SUCCESS_PAGE("支付成功页面" , 2)
    ;

    public String name;
    public Integer code;

    GetChannelEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * An unknown code throws IllegalStateException; a null code throws NullPointerException.
     */
    public static GetChannelEnum fromCode(Integer code) {
        for (GetChannelEnum getChannelEnum : GetChannelEnum.values()) {
            if (code.equals(getChannelEnum.code)) {
                return getChannelEnum;
            }
        }
        throw new IllegalStateException("不存在 该选项:  " + code);
    }

    /**
     * Splits on commas and parses each piece, e.g. "2,1" gives [PAY_SUCCESS_PAGE, WX_PUSH] with
     * order and duplicates kept; a blank or non-numeric piece, an empty input string included,
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static List<GetChannelEnum> fromCodeList(String param) {
        String[] codeList = param.split(",");
        List<GetChannelEnum> getChannelListEnum = new ArrayList<>();
        for (String code : codeList) {
            GetChannelEnum getChannelEnum = GetChannelEnum.fromCode(Integer.valueOf(code));
            getChannelListEnum.add(getChannelEnum);
        }
        return getChannelListEnum;
    }

    /**
     * Appends each code and a comma, then drops the last comma, e.g. [WX_PUSH, PAY_SUCCESS_PAGE]
     * gives "1,2"; an empty list skips the removal and gives an empty string.
     */
    public static String toJsonList(List<GetChannelEnum> getChannelEnumList) {
        StringBuilder codeList = new StringBuilder();
        getChannelEnumList.forEach( getChannelEnum -> {
            codeList.append(getChannelEnum.code);
            codeList.append(",");
        });
        if (codeList.length() > 0) {
            codeList.deleteCharAt(codeList.lastIndexOf(","));
        }
        return codeList.toString();
    }
}
