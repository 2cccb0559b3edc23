/*
 * Holds the details of a points-exchange notice and maps them onto a four-keyword payload. The
 * default heading and remark text can be replaced through the Lombok setters before toMsgData is
 * called.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword4Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import lombok.Data;

@Data
public class MbrScoreExchangeMsg extends AbstractMbrWXMsg {

    /**
     * 'first'
     */
    private String title = "恭喜，您积分兑换成功。";

    /**
     * 'keyword1'
     */
    private String goodsName;

    /**
     * 'keyword2'
     */
    private String exchangeStore;

    /**
     * 'keyword3'
     */
    private Long deductionScore;

    /**
     * 'keyword4'
     */
    private Long scoreBanlance;

    /**
     * 'remark'
     */
    private String remark = "感谢使用，如有疑问，可以时联系商家";

    public MbrScoreExchangeMsg(String goodsName, String exchangeStore, Long deductionScore, Long scoreBanlance) {
        this.goodsName = goodsName;
        this.exchangeStore = exchangeStore;
        this.deductionScore = deductionScore;
        this.scoreBanlance = scoreBanlance;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword4Data data = new Keyword4Data();
        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(goodsName));
        data.setKeyword2(new MsgDataMeta(exchangeStore));
        // The deducted points get a leading minus sign, while the balance on the next line does
        // not, so 200 and 1500 render as "-200积分" and "1500积分"; a null Long renders as "null".
        data.setKeyword3(new MsgDataMeta("-" + deductionScore + "积分"));
        data.setKeyword4(new MsgDataMeta(scoreBanlance + "积分"));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_SCORE_EXCHANGE;
    }

}
