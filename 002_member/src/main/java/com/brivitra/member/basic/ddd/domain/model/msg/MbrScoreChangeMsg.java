/*
 * Builds the same four-keyword payload for a score change: the time, the score text, the reason
 * and the current total, between a fixed title and a fixed remark, tagged as the score-change
 * kind.
 */
package com.brivitra.member.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;
import com.brivitra.commons.wx.msg.model.Keyword4Data;
import com.brivitra.commons.wx.msg.model.MsgDataMeta;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 会员积分变更消息
 * </p>
 */
@Data
public class MbrScoreChangeMsg extends AbstractMbrWXMsg{

  private String title = "您的积分有新的变动,详情如下:";

  private Date getTime;

  private String score;

  private String getTheReason;

  private Long currentScore;

  private String remark = "感谢您的使用";

  public MbrScoreChangeMsg(Date getTime,String score,String getTheReason,Long currentScore){
    this.getTime = getTime;
    this.score = score;
    this.getTheReason = getTheReason;
    this.currentScore = currentScore;
  }

  @Override
  public AbstractBaseData toMsgData() {
    Keyword4Data keyword4Data = new Keyword4Data();
    keyword4Data.setFirst(new MsgDataMeta(title));
    // As in the recharge message, each call makes its own formatter, and getTime must be non-null.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    keyword4Data.setKeyword1(new MsgDataMeta(format.format(getTime)));
    // score is already a String, so this only turns null into the text null; the current total
    // below is handled the same way.
    keyword4Data.setKeyword2(new MsgDataMeta(String.valueOf(score)));
    keyword4Data.setKeyword3(new MsgDataMeta(getTheReason));
    keyword4Data.setKeyword4(new MsgDataMeta(String.valueOf(currentScore)));
    keyword4Data.setRemark(new MsgDataMeta(remark));
    return keyword4Data;
  }

  @Override
  public WXMsg getWXMsg() {
    return WXMsg.MBR_SCORE_CHANGE;
  }
}
