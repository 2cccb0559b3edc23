/*
 * One row of a score stream listing, joining the stream entry (id, type, signed score, available
 * score, remark) with the member's card, registration and contact data, score totals and the
 * merchant name. Lombok generates the getters. The hand-written setters are plain assignments,
 * except the one for the total consumed score, which depends on two other fields and so fixes the
 * order in which the object must be filled.
 */
package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Getter;

import java.util.Date;

/**
 * 消费者列表DTO
 *
 */
@Getter
public class ScoreStreamList {

    /**新增积分流水时生成的id**/
    private Long id;

    /**会员id**/
    private Long memberId;

    /**消费者会员卡号**/
    private String memberCardNum;

    /**流水类型**/
    private Byte type;

    /**积分 比如说:流水类型为加积分时，score字段则为正数**/
    private Long score;

    /**可用积分**/
    private Long availableScore;

    /**消费者注册平台**/
    private Byte registerTerminalType;

    /**消费者注册平台编号*/
    private String registerTerminalNum;

    /**消费者注册时间*/
    private Date createTime;

    /**备注**/
    private String remark;

    /**姓名**/
    private String name;

    /**手机号码**/
    private String mobile;

    /**总积分**/
    private Long totalScore;

    /**总消费积分**/
    private Long totalConsumeScore;

    /**商户名称**/
    private String merchantName;

    public void setId(Long id) {
        this.id = id;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberCardNum(String memberCardNum) {
        this.memberCardNum = memberCardNum;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    /**
     * Read by setTotalConsumeScore, so set this and totalScore before calling it.
     */
    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setRegisterTerminalType(Byte registerTerminalType) {
        this.registerTerminalType = registerTerminalType;
    }

    public void setRegisterTerminalNum(String registerTerminalNum) {
        this.registerTerminalNum = registerTerminalNum;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTotalScore(Long totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Ignores its argument and stores totalScore minus availableScore; for example, 500 and 120
     * give 380. If either field is still null, unboxing throws a NullPointerException.
     */
    public void setTotalConsumeScore(Long totalConsumeScore) {
        totalConsumeScore = totalScore-availableScore;
        this.totalConsumeScore = totalConsumeScore;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
