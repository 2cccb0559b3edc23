/*
 * Holds a card consumption notice and fills a five-keyword template payload in a fixed order
 * between the default title and remark: card number, member nick, order amount, amount actually
 * paid and remaining balance.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword5Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class MbrCardConsumeMsg extends AbstractMbrWXMsg {

    private String title = "您的会员卡刚进行了消费。";
    private String cardNum;
    private String mbrNick;
    private BigDecimal orderAmount;
    private BigDecimal realPayAmount;
    private BigDecimal accountBalance;
    private String remark = "感谢使用，如有疑问，可以联系商家。";

    public MbrCardConsumeMsg(String cardNum, String mbrNick, BigDecimal orderAmount, BigDecimal realPayAmount, BigDecimal accountBalance) {
        this.cardNum = cardNum;
        this.mbrNick = mbrNick;
        this.orderAmount = orderAmount;
        this.realPayAmount = realPayAmount;
        this.accountBalance = accountBalance;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword5Data data = new Keyword5Data();

        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(cardNum));
        data.setKeyword2(new MsgDataMeta(mbrNick));
        // Each amount is joined to the yuan suffix through BigDecimal.toString, so its scale stays
        // as given (12.50 shows as 12.50元), some values print in exponent form (1E+3元), and a null
        // amount shows as null元.
        data.setKeyword3(new MsgDataMeta(orderAmount+"元"));
        data.setKeyword4(new MsgDataMeta(realPayAmount+"元"));
        data.setKeyword5(new MsgDataMeta(accountBalance+"元"));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_CARD_CONSUME;
    }
}
