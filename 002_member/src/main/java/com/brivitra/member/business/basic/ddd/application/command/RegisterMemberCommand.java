/*
 * Command that carries everything needed to register a member: profile fields, the merchant,
 * store, staff and terminal it comes through, and several openid values. Two constructors fill the
 * fields and there are no setters, so a caller builds the command in one call and handlers only
 * read it through the Lombok getters.
 */
package com.brivitra.member.business.basic.ddd.application.command;

import com.brivitra.dddbase.application.Command;
import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@ToString
public class RegisterMemberCommand implements Command {

  private String name;

  private Byte sex;

  private String mobile;

  private String headimgurl;

  private Date birthday;

  private Long mbrLevelId;

  private Long merchantId;

  private Long storeId;

  private Long storeUserId;

  private Byte terminalType;

  private String terminalNum;

  private Long merchantUserId;

  private String openid;

  private String mopenid;

  private String aopenId;

  private String wopenId;

  /**
   * The short constructor leaves this null, along with availableScore, payVerify, imageUrl and
   * faceId; no zero default is applied.
   */
  private BigDecimal availableBalance;

  private Long availableScore;

  private Integer payVerify;

  private String imageUrl;

  private String faceId;

  /**
   * Short form: copies the sixteen identity, profile and channel fields and leaves the five
   * opening-account and image fields null.
   */
  public RegisterMemberCommand(String name, Byte sex, String mobile, String headimgurl, Date birthday,
      Long mbrLevelId, Long merchantId, Long storeId, Long storeUserId, Byte terminalType,
      String terminalNum, Long merchantUserId, String openid, String mopenid, String aopenId,
      String wopenId) {
    this.name = name;
    this.sex = sex;
    this.mobile = mobile;
    this.headimgurl = headimgurl;
    this.birthday = birthday;
    this.merchantId = merchantId;
    this.mbrLevelId = mbrLevelId;
    this.storeId = storeId;
    this.storeUserId = storeUserId;
    this.terminalType = terminalType;
    this.terminalNum = terminalNum;
    this.merchantUserId = merchantUserId;
    this.openid = openid;
    this.mopenid = mopenid;
    this.aopenId = aopenId;
    this.wopenId = wopenId;
  }

  /**
   * Full form: takes the same first sixteen parameters in the same order, then the opening
   * balance, score, payVerify, imageUrl and faceId, and copies each one.
   */
  public RegisterMemberCommand(String name, Byte sex, String mobile, String headimgurl, Date birthday,
                               Long mbrLevelId, Long merchantId, Long storeId, Long storeUserId, Byte terminalType,
                               String terminalNum, Long merchantUserId, String openid, String mopenid, String aopenId,
                               String wopenId, BigDecimal availableBalance, Long availableScore, Integer payVerify,
                               String imageUrl
      ,String faceId) {
    this.name = name;
    this.sex = sex;
    this.mobile = mobile;
    this.headimgurl = headimgurl;
    this.birthday = birthday;
    this.merchantId = merchantId;
    this.mbrLevelId = mbrLevelId;
    this.storeId = storeId;
    this.storeUserId = storeUserId;
    this.terminalType = terminalType;
    this.terminalNum = terminalNum;
    this.merchantUserId = merchantUserId;
    this.openid = openid;
    this.mopenid = mopenid;
    this.aopenId = aopenId;
    this.wopenId = wopenId;
    this.availableBalance = availableBalance;
    this.availableScore = availableScore;
    this.payVerify = payVerify;
    this.imageUrl = imageUrl;
    this.faceId = faceId;
  }
}
