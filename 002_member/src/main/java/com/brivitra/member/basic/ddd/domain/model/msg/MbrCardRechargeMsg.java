/*
 * Holds one recharge's time, place, amount and resulting balance, and turns them into a
 * four-keyword template payload between a fixed greeting and a fixed remark, tagged with the
 * recharge message kind. The link comes from the supplier inherited from the base class.
 */
package com.brivitra.member.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword4Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import lombok.Data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 会员储值消息
 * </p>
 */
@Data
public class MbrCardRechargeMsg extends AbstractMbrWXMsg{

  private String title = "您好,您已成功充值.";

  private Date rechargeTime;

  private String rechargeAddress;

  private BigDecimal rechargeAmount;

  private BigDecimal accountBalance;

  private String remark = "感谢您的使用";

  public MbrCardRechargeMsg(Date rechargeTime,String rechargeAddress,BigDecimal rechargeAmount,BigDecimal accountBalance){
    this.rechargeTime = rechargeTime;
    this.rechargeAddress = rechargeAddress;
    this.rechargeAmount = rechargeAmount;
    this.accountBalance = accountBalance;
  }

  @Override
  public AbstractBaseData toMsgData() {
    Keyword4Data keyword4Data = new Keyword4Data();
    keyword4Data.setFirst(new MsgDataMeta(title));
    // A new formatter is made on every call because SimpleDateFormat is not thread-safe;
    // rechargeTime must be set before this runs.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    keyword4Data.setKeyword1(new MsgDataMeta(format.format(rechargeTime)));
    keyword4Data.setKeyword2(new MsgDataMeta(rechargeAddress));
    // String.valueOf keeps the BigDecimal's scale, so 100.50 shows as 100.50, and a null amount
    // becomes the text null.
    keyword4Data.setKeyword3(new MsgDataMeta(String.valueOf(rechargeAmount)));
    keyword4Data.setKeyword4(new MsgDataMeta(String.valueOf(accountBalance)));
    keyword4Data.setRemark(new MsgDataMeta(remark));
    return keyword4Data;
  }

  @Override
  public WXMsg getWXMsg() {
    return WXMsg.MBR_CARD_RECHARGE;
  }
}
