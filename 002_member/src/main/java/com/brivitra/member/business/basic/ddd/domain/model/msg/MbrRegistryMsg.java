/*
 * Builds the member-registration notice as WeChat template message data. The constructor takes the
 * four keyword values, toMsgData wraps the title, keywords and remark in MsgDataMeta, and getWXMsg
 * names the template kind.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword4Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import lombok.Data;

@Data
public class MbrRegistryMsg extends AbstractMbrWXMsg {

    private String title = "恭喜您成为本店会员。";
    private String name;
    private String mobile;
    private String cardNum;
    private Date registerTime;
    private String remark = "感谢使用，如有疑问，可以联系商家。";

    /**
     * Fields map to template keywords in argument order: name, mobile, cardNum, registerTime.
     */
    public MbrRegistryMsg(String name, String mobile, String cardNum, Date registerTime) {
        this.name = name;
        this.mobile = mobile;
        this.cardNum = cardNum;
        this.registerTime = registerTime;
    }

    @Override
    public AbstractBaseData toMsgData() {
        Keyword4Data data = new Keyword4Data();

        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(name));
        data.setKeyword2(new MsgDataMeta(mobile));
        data.setKeyword3(new MsgDataMeta(cardNum));
        // registerTime must be non-null, or getTime throws. It is rendered as wall-clock time in
        // the JVM's default zone, so the same instant shows different hours on servers in
        // different zones.
        data.setKeyword4(new MsgDataMeta(dateTimeFormatter.format(
                LocalDateTime.ofInstant(Instant.ofEpochMilli(registerTime.getTime()), ZoneId.systemDefault()))));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_REGISTRY;
    }
}
