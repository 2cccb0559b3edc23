/*
 * Plain bean that pairs a mobile number with score, available score, available amount and creation
 * time through hand-written setters and getters. It defines no equals, hashCode or toString, so
 * two instances compare by identity.
 */
package com.brivitra.member.query.dal.model;

import java.math.BigDecimal;
import java.util.Date;

public class MemberScoreInfo {
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setAvailableAmount(BigDecimal availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Declaring the fields after the setters has no effect on behaviour, and each field stays null
     * until it is set.
     */
    private String mobile;
    private Long score;
    private Long availableScore;
    private BigDecimal availableAmount;
    private Date createTime;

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
