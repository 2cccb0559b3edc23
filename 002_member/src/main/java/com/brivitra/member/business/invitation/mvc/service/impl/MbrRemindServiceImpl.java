/*
 * Returns a member's reminder for one merchant, member and type, and marks it as shown on the
 * first read. The row's status gives needRemind, and its JSON gift content gives the reward type
 * and content. For a coupon reward, the content holds a coupon number, which is replaced by that
 * coupon's amount. A pending row is then updated to status 1, so a second call with the same
 * condition returns needRemind false while still returning the type and content.
 */
package com.brivitra.member.business.invitation.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.common.enums.InvitationActivityRewardType;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponExample;
import com.brivitra.member.business.invitation.dao.mapper.InMbrRemindMapper;
import com.brivitra.member.business.invitation.dao.model.InMbrRemind;
import com.brivitra.member.business.invitation.dao.model.InMbrRemindExample;
import com.brivitra.member.business.invitation.mvc.condition.MbrRemindCondition;
import com.brivitra.member.business.invitation.mvc.dto.MbrRemindDTO;
import com.brivitra.member.business.invitation.mvc.dto.RemindContentDTO;
import com.brivitra.member.business.invitation.mvc.service.MbrRemindService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrRemindServiceImpl implements MbrRemindService {

    private static final Logger log = LoggerFactory.getLogger(MbrRemindServiceImpl.class);

    @Autowired
    private InMbrRemindMapper inMbrRemindMapper;

    @Autowired
    private InMbrCouponMapper inMbrCouponMapper;

    @Override
    public MbrRemindDTO getRemind(MbrRemindCondition mbrRemindCondition) {
        InMbrRemindExample example = new InMbrRemindExample();
        // The three conditions are joined with AND, so only a row matching merchant, member and
        // type is returned.
        example.createCriteria()
                .andMerchantIdEqualTo(mbrRemindCondition.getMerchantId())
                .andMbrIdEqualTo(mbrRemindCondition.getMbrId())
                .andTypeEqualTo(mbrRemindCondition.getType());

        List<InMbrRemind> inMbrReminds = inMbrRemindMapper.selectByExample(example);

        MbrRemindDTO dto = new MbrRemindDTO();
        if (inMbrReminds.size() > 0) {
            // If several rows match, only the first one the query returns is used.
            InMbrRemind inMbrRemind = inMbrReminds.get(0);

            // A status of 0 means pending; any other value, including the 1 written below, gives
            // false.
            Boolean needRemind = inMbrRemind.getStatus().byteValue() == 0 ? true : false;
            dto.setNeedRemind(needRemind);

            // The gift content is parsed as JSON into RemindContentDTO, whose rewardType and
            // content fill the DTO before any coupon lookup.
            RemindContentDTO remindContent = JSON.parseObject(inMbrRemind.getGiftContent(), RemindContentDTO.class);
            dto.setType(remindContent.getRewardType());
            dto.setContent(remindContent.getContent());

            if (InvitationActivityRewardType.COUPON.value.equals(remindContent.getRewardType())) {
                InMbrCouponExample couponExample = new InMbrCouponExample();
                couponExample.createCriteria()
                        .andCouponNumberEqualTo(remindContent.getContent());
                List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(couponExample);
                // Exactly one coupon must carry the number, so zero matches or duplicates raise
                // BaseException before the status update below, and the reminder stays pending.
                if (inMbrCoupons.size() != 1){
                    throw new BaseException("","活动奖励---卡券数据异常");
                }
                InMbrCoupon inMbrCoupon = inMbrCoupons.get(0);
                // For a coupon, the content returned is the coupon's amount as text instead of its
                // number.
                dto.setContent(inMbrCoupon.getAmount().toString());
            }

            // Only a pending row is written back, flipped to 1 with a fresh update time.
            if (needRemind) {
                inMbrRemind.setStatus((byte) 1);
                inMbrRemind.setUpdateTime(new Date());
                inMbrRemindMapper.updateByPrimaryKeySelective(inMbrRemind);
            }
        } else {
            // When no row matches, needRemind is false and the type and content stay unset.
            dto.setNeedRemind(false);
        }

        return dto;
    }
}
