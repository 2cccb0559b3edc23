package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword3Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import lombok.Data;

/**
 * Sent when a coupon or a count card of the member is used (verified) in a store.
 */
@Data
public class MbrUsedMsg extends AbstractMbrWXMsg {

    private String title = "您的卡券已核销成功。";
    private String name;
    private Date useTime;
    private String storeName;
    private String remark = "感谢使用，如有疑问，可以联系商家。";

    /**
     * Fields map to template keywords in argument order: name, useTime, storeName.
     */
    public MbrUsedMsg(String name, Date useTime, String storeName) {
        this.name = name;
        this.useTime = useTime;
        this.storeName = storeName;
    }

    @Override
    public AbstractBaseData toMsgData() {
        // Three keywords, unlike the registration message's four, hence Keyword3Data.
        Keyword3Data data = new Keyword3Data();

        data.setFirst(new MsgDataMeta(title));
        data.setKeyword1(new MsgDataMeta(name));
        // useTime must be non-null, or getTime() throws; it is rendered in the JVM default zone.
        data.setKeyword2(new MsgDataMeta(dateTimeFormatter.format(
                LocalDateTime.ofInstant(Instant.ofEpochMilli(useTime.getTime()), ZoneId.systemDefault()))));
        data.setKeyword3(new MsgDataMeta(storeName));
        data.setRemark(new MsgDataMeta(remark));
        return data;
    }

    @Override
    public WXMsg getWXMsg() {
        return WXMsg.MBR_USED;
    }
}
