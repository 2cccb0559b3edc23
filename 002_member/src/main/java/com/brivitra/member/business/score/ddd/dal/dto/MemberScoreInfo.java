/*
 * Mutable holder for one consumer's score details within a merchant: mobile number, total and
 * available score, the amount that score can offset, and registration time. Plain setters and
 * getters expose the fields, with no checks and no derived values.
 */
package com.brivitra.member.business.score.ddd.dal.dto;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 消费者在商户中的个人详情
 *
 */
public class MemberScoreInfo {
    /**消费者手机号码**/
    private String mobile;

    /**积分**/
    private Long score;

    /**可用积分**/
    private Long availableScore;

    /**可抵扣的金额**/
    private BigDecimal availableAmount;

    /**消费者在商户中的注册时间**/
    private Date createTime;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    /**
     * Stored as given; nothing here derives this amount from availableScore.
     */
    public void setAvailableAmount(BigDecimal availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getMobile() {
        return mobile;
    }

    public Long getScore() {
        return score;
    }

    public Long getAvailableScore() {
        return availableScore;
    }

    public BigDecimal getAvailableAmount() {
        return availableAmount;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
