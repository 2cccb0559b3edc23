/*
 * Carries the data for a member-card refund notice and turns it into a five-keyword message
 * payload. The constructor fills the five variable fields, while the heading and closing text keep
 * their defaults unless replaced through the Lombok setters. toMsgData reads all seven fields at
 * call time, so any change made before that call appears in the payload.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword5Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import lombok.Data;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

@Data
public class MbrCardRefundMsg extends AbstractMbrWXMsg {

    /**
     * 'first'
     */
    private String title = "您好，您的退款已到账。";

    /**
     * 'keyword1'
     */
    private String storeName;

    /**
     * 'keyword2'
     */
    private String refundNumber;

    /**
     * 'keyword3'
     */
    private Date refundTime;

    /**
     * 'keyword4'
     */
    private BigDecimal refundAmount;

    /**
     * 'keyword5'
     */
    private BigDecimal accountBalance;

    /**
     * 'remark'
     */
    private String remark = "感谢使用，如有疑问，可以联系商家。";

    public MbrCardRefundMsg(String storeName, String refundNumber, Date refundTime, BigDecimal refundAmount, BigDecimal accountBalance) {
        this.storeName = storeName;
        this.refundNumber = refundNumber;
        this.refundTime = refundTime;
        this.refundAmount = refundAmount;
        this.accountBalance = accountBalance;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword5Data data = new Keyword5Data();
        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(storeName));
        data.setKeyword2(new MsgDataMeta(refundNumber));
        // Converts the refund time to a LocalDateTime in the server's default zone, then formats
        // it with the inherited dateTimeFormatter; a null refundTime throws NullPointerException
        // here.
        data.setKeyword3(new MsgDataMeta(dateTimeFormatter.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(refundTime.getTime()), ZoneId.systemDefault()))));
        // String concatenation uses BigDecimal.toString, so 12.50 renders as "12.50元" and a null
        // amount as "null元"; the balance on the next line follows the same rule.
        data.setKeyword4(new MsgDataMeta(refundAmount + "元"));
        data.setKeyword5(new MsgDataMeta(accountBalance + "元"));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_CARD_REFUND;
    }

}
