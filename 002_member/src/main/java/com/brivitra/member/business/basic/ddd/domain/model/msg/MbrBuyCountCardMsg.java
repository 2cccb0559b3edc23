/*
 * Holds a count-card purchase notice and maps it into a four-keyword template payload. A fixed
 * title and remark wrap the card number, card name, remaining count and store name, and getWXMsg
 * names the template to use.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword4Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import lombok.Data;

@Data
public class MbrBuyCountCardMsg extends AbstractMbrWXMsg {

    private String title = "您已成功购买次卡。";
    private String cardNum;
    private String countCardName;
    private Integer remainCount;
    private String storeName;
    private String remark = "感谢使用，如有疑问，可以联系商家。";

    public MbrBuyCountCardMsg(String cardNum, String countCardName, Integer remainCount, String storeName) {
        this.cardNum = cardNum;
        this.countCardName = countCardName;
        this.remainCount = remainCount;
        this.storeName = storeName;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword4Data data = new Keyword4Data();

        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(cardNum));
        data.setKeyword2(new MsgDataMeta(countCardName));
        // String.valueOf keeps a null remaining count from failing here; the keyword then holds
        // the text "null".
        data.setKeyword3(new MsgDataMeta(String.valueOf(remainCount)));
        data.setKeyword4(new MsgDataMeta(storeName));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_BUY_COUNTCARD;
    }
}
