/*
 * Builds a three-keyword level-upgrade notice. The constructor formats the heading and benefit
 * text once, from the level name and discount, so every later payload reuses those strings.
 * toMsgData adds only the upgrade time, formatted in the server's default zone, and the remark
 * supplied by the caller.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword3Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class MbrLevelUpgradeMsg extends AbstractMbrWXMsg {

    private static String titleTemplate = "您好，恭喜您已升级为%1$s。\n";

    private static String equitiesTemplate = "消费享受%1$s折优惠\n";

    /**
     * 'first'
     */
    private String title;

    /**
     * 'keyword1'
     */
    private Date upgradeTime;

    /**
     * 'keyword2'
     */
    private String equities;

    /**
     * 'remark'
     */
    private String remark;

    public MbrLevelUpgradeMsg(String levelName, Date upgradeTime, BigDecimal discount, String remark) {
        this.title = String.format(titleTemplate, levelName);
        this.upgradeTime = upgradeTime;
        // The discount is read as a fraction and scaled to tenths: 0.85 becomes 8.50, then 8.5,
        // giving "消费享受8.5折优惠". setScale(1) has no rounding mode, so a value such as 0.855 throws
        // ArithmeticException, and a null discount throws NullPointerException.
        this.equities = String.format(equitiesTemplate, discount.multiply(BigDecimal.TEN).setScale(1));
        this.remark = remark;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword3Data keyword3Data = new Keyword3Data();
        keyword3Data.setFirst(new MsgDataMeta(title));
        keyword3Data.setKeyword1(new MsgDataMeta(dateTimeFormatter.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(upgradeTime.getTime()), ZoneId.systemDefault()))));
        keyword3Data.setKeyword2(new MsgDataMeta(equities));
        keyword3Data.setRemark(new MsgDataMeta(remark));
        return keyword3Data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_LEVEL_UPGRADE;
    }

}
