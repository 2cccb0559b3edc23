/*
 * Holds a card recharge notice and fills a five-keyword template payload. Unlike the consume
 * message, it renders the recharge time as text in the last keyword, after the merchant name.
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
public class MbrCardRechargeMsg extends AbstractMbrWXMsg {

    private String title = "您已成功进行会员卡充值。";
    private String cardNum;
    private BigDecimal rechargeAmount;
    private Date rechargeTime;
    private BigDecimal accountBalance;
    private String merchantName;
    private String remark = "感谢使用，如有疑问，可以联系商家";


    public MbrCardRechargeMsg(String cardNum, BigDecimal rechargeAmount, Date rechargeTime, BigDecimal accountBalance, String merchantName) {
        this.cardNum = cardNum;
        this.rechargeAmount = rechargeAmount;
        this.rechargeTime = rechargeTime;
        this.accountBalance = accountBalance;
        this.merchantName = merchantName;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword5Data data = new Keyword5Data();

        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(cardNum));
        // Amounts keep their BigDecimal scale in the text; for example, 100.00 becomes 100.00元.
        data.setKeyword2(new MsgDataMeta(rechargeAmount+"元"));
        data.setKeyword3(new MsgDataMeta(accountBalance+"元"));
        data.setKeyword4(new MsgDataMeta(merchantName));
        // The Date becomes a LocalDateTime in the server's default time zone before the shared
        // yyyy.MM.dd HH:mm:ss pattern formats it, so the time shown depends on where the service
        // runs. A null rechargeTime throws a NullPointerException here.
        data.setKeyword5(new MsgDataMeta(dateTimeFormatter.format(
                LocalDateTime.ofInstant(Instant.ofEpochMilli(rechargeTime.getTime()), ZoneId.systemDefault()))));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_CARD_RECHARGE;
    }
}
