/*
 * Lists the notice templates, pairing each template number with a display title, and resolves
 * either value back to its constant.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum WXMsg {

    MBR_REGISTRY("OPENTM205704098", "会员注册成功通知"),
    MBR_LEVEL_UPGRADE("OPENTM202863505", "会员升级成功通知"),
    MBR_CARD_RECHARGE("OPENTM416620391", "充值成功通知"),
    MBR_CARD_CONSUME("OPENTM406121400", "消费成功通知"),
    MBR_CARD_REFUND("OPENTM415732539", "退款成功通知"),
    MBR_SCORE_EXCHANGE("OPENTM201014137", "积分兑换成功通知"),
    MBR_BUY_COUNTCARD("OPENTM416235816", "办理成功通知"),
    MBR_USED("OPENTM413686029", "核销成功提醒");

    public final String number;
    public final String title;

    WXMsg(String number, String title) {
        this.number = number;
        this.title = title;
    }

    /**
     * Scans the constants for an exact, case-sensitive match; blank input or no match yields null,
     * and since every number is distinct, at most one constant can match.
     */
    public static WXMsg ofNumber(String number) {
        if (StringUtils.isBlank(number)) {
            return null;
        }
        for (WXMsg w : WXMsg.values()) {
            if (Objects.equals(w.number, number)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Same lookup by title; the titles are also all distinct, so the result is unique.
     */
    public static WXMsg ofTitle(String title) {
        if (StringUtils.isBlank(title)) {
            return null;
        }
        for (WXMsg w : WXMsg.values()) {
            if (Objects.equals(w.title, title)) {
                return w;
            }
        }
        return null;
    }
}
