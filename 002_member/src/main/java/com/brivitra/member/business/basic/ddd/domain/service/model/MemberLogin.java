/*
 * Result of a member login: the member, a coupon id, a gift score, the user mapping, a new-login
 * flag and a card-opening prompt.
 */
package com.brivitra.member.business.basic.ddd.domain.service.model;

import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import lombok.Data;

/**
 * Defaults: showGiftTap starts true and newMemberLogin false, unless a caller sets them.
 */
@Data
public class MemberLogin {

    /**
     * 会员
     */
    private Member member;

    /**
     * 会员优惠劵id
     */
    private Long mbrHasCouponId;

    /**
     * 赠送积分
     */
    private Long mbrGiftScore;

    /**
     * 会员映射
     */
    private MbrUserMapping mbrUserMapping;

    /**
     * 是否新用户登录
     */
    private boolean newMemberLogin;

    /**
     * 开卡提示语
     */
    private String opencardPrompt;

    /**
     * 是否显示赠送Tap
     */
    private boolean showGiftTap = true;
}
