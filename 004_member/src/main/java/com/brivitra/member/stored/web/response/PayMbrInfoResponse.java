/*
 * Response bean describing the paying user's membership state: login and member flags, plus id,
 * points, stored-value balance and claimed coupons for members, and the server time. The class
 * carries Lombok @Data but also spells out its own getters and setters. Lombok does not generate a
 * method whose name already exists, so these hand-written ones are the ones used.
 */
package com.brivitra.member.stored.web.response;

import com.brivitra.member.coupon.web.response.MbrHasCouponResponse;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@ApiModel
@Data
public class PayMbrInfoResponse {

    /**
     * Both flags start false, so a freshly built response means not logged in and not a member
     * until a setter runs; under JavaBean naming, isMember()/setMember() expose a property named
     * member, not isMember.
     */
    @ApiModelProperty(value = "是否是会员", required = true,dataType = "Boolean", example = "true")
    private boolean isMember = false;

    @ApiModelProperty(value = "是否登录", required = true, dataType = "Boolean", example = "true")
    private boolean isLogin = false;

    @ApiModelProperty(value = "会员ID,isMember为true时有值", dataType = "Long", example = "25")
    private Long memberId;

    @ApiModelProperty(value = "会员积分,isMember为true时有值", dataType = "Long", example = "10600")
    private Long availableScore;

    @ApiModelProperty(value = "会员储值余额,isMember为true时有值", dataType = "BigDecimal",example = "1005.55")
    private BigDecimal availableBalance;

    @ApiModelProperty(value = "会员领取的卡券列表,isMember为true时有值")
    List<MbrHasCouponResponse> mbrHasCouponList;

    /**
     * Set when the object is constructed, so it records when the response was built rather than
     * when it is sent; setCurrentTime can overwrite it.
     */
    @ApiModelProperty(value = "服务器当前时间", required = true)
    private Date currentTime = new Date();


    public boolean isMember() {
        return isMember;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public Long getMemberId() {
        return memberId;
    }

    public Long getAvailableScore() {
        return availableScore;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public List<MbrHasCouponResponse> getMbrHasCouponList() {
        return mbrHasCouponList;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setMbrHasCouponList(List<MbrHasCouponResponse> mbrHasCouponList) {
        this.mbrHasCouponList = mbrHasCouponList;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }
}
