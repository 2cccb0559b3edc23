/*
 * Marks a user's item as synced to the WeChat card package, chosen by type: 0 looks up a received
 * coupon by its verify code, and 1 looks up a member by card number. Each branch loads the record,
 * changes its sync state in memory and then writes it back through the repository's update. A
 * missing record or an unknown type throws BaseException with code 9999 instead of returning a
 * response.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 将卡券或会员卡标记为已同步微信卡包
 */
@RestController
@RequestMapping("/h5/sync/wechat")
@Api(value = "同步微信卡包状态", tags = "同步微信卡包状态")
public class SyncWechatStatusController {

    private static final Logger log = LoggerFactory.getLogger(SyncWechatStatusController.class);

    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    @ApiOperation(value = "同步微信卡包", httpMethod = "GET")
    @RequestMapping(value = "/coupon")
    public Response coupon(String code,Integer type){
        switch (type){
            case 0:
                //优惠券码
                MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(code);
                if (mbrHasCoupon == null){
                    throw new BaseException("9999","找不到领取卡券的记录");
                }
                // Setting the status changes only the loaded object; the update call on the next
                // line persists it.
                mbrHasCoupon.wxSyncStatus(WxSyncStatus.SYNCED);
                mbrHasCouponRepository.update(mbrHasCoupon);
                break;
            case 1:
                //卡号
                Member member = memberRepository.fromMemberCardNum(code);
                if (member == null){
                    throw new BaseException("9999","找不到对应的会员");
                }
                // Members record the sync as a switch set to ON, not as a WxSyncStatus value.
                member.syncWxStatus(SwicthEnum.ON);
                memberRepository.update(member);
                break;
            default:
                // Any other type, for example 2, ends here without touching either repository.
                throw new BaseException("9999","未找到标识对应的卡券类型");
        }
        return ResponseUtils.successCamel();
    }
}
