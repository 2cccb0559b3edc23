/*
 * Reads a merchant's membership card setup and WeChat card data through MyBatis-style mappers,
 * without writing anything. The card detail is built from the first config row for the merchant,
 * and the gift coupon's name and number are added when one is set. The WeChat lookups pass
 * straight through to a custom mapper, and the membership check counts matching card rows.
 */
package com.brivitra.member.coupon.ddd.query;

import com.brivitra.commons.BeanUtils;
import com.brivitra.member.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.basic.dao.mapper.InMbrWxCardMapper;
import com.brivitra.member.basic.dao.model.InMbrConfig;
import com.brivitra.member.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.basic.dao.model.InMbrWxCardExample;
import com.brivitra.member.basic.ddd.query.dto.MbrConfigDTO;
import com.brivitra.member.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.coupon.ddd.dal.dto.MbrWxCardDTO;
import com.brivitra.member.coupon.ddd.dal.mapper.MbrCardDalMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 用于查询微信卡券
 */
@Component
public class MbrCardQuery {

    private final InMbrConfigMapper inMbrConfigMapper;

    private final InMbrCouponMapper inMbrCouponMapper;

    private final InMbrWxCardMapper inMbrWxCardMapper;

    private final MbrCardDalMapper mbrCardDalMapper;

    /**
     * All four mappers arrive through the constructor and are held as final fields, so the bean
     * cannot be created without every one of them.
     */
    @Autowired
    public MbrCardQuery(InMbrConfigMapper inMbrConfigMapper, InMbrCouponMapper inMbrCouponMapper,
            InMbrWxCardMapper inMbrWxCardMapper, MbrCardDalMapper mbrCardDalMapper) {
        this.inMbrConfigMapper = inMbrConfigMapper;
        this.inMbrCouponMapper = inMbrCouponMapper;
        this.inMbrWxCardMapper = inMbrWxCardMapper;
        this.mbrCardDalMapper = mbrCardDalMapper;
    }

    /**
     * 查询商户会员卡信息明细
     * @param merchantId
     * @return 会员卡详情信息
     */
    public MbrConfigDTO searchCardDetail(Long merchantId){
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrConfig> inMbrConfigList = inMbrConfigMapper.selectByExample(example);
        // Only the first matching config row is used; with no row at all the method falls through
        // and returns null rather than an empty DTO.
        if (inMbrConfigList!=null&&inMbrConfigList.size()>0) {
            MbrConfigDTO mbrConfigDTO = new MbrConfigDTO();
            InMbrConfig inMbrConfig = inMbrConfigList.get(0);
            // After the shared property copy, the callback also sets mbrConfigId from the row's
            // id.
            BeanUtils.convertBean(inMbrConfig, mbrConfigDTO, (in, mb) -> {
                mb.setMbrConfigId(in.getId());
            });
            // A gift coupon id of null or 0 both mean no gift coupon, so the DTO is returned
            // without a gift name or number and no coupon lookup is made.
            if (inMbrConfig.getGiftMbrCouponId() == null || inMbrConfig.getGiftMbrCouponId() == 0) {
                return mbrConfigDTO;
            }
            InMbrCoupon inMbrCoupon = inMbrCouponMapper.selectByPrimaryKey(inMbrConfig.getGiftMbrCouponId());
            // If the referenced coupon row is gone, the name and number are set to null instead of
            // failing.
            mbrConfigDTO.setGiftMbrCouponName(inMbrCoupon==null?null:inMbrCoupon.getName());
            mbrConfigDTO.setGiftCouponNumber(inMbrCoupon==null?null:inMbrCoupon.getCouponNumber());
            return mbrConfigDTO;
        }
        return null;
    }


    /**
     * 查询微信会员卡信息明细
     * @param merchantId
     * @return 微信会员卡详情信息
     */
    public MbrWxCardDTO searchWxCardDetail(Long merchantId){

        return mbrCardDalMapper.searchWxCardDetail(merchantId);
    }

    /**
     *  根据商户ID查询微信的会员卡ID
     * @param merchantId
     * @return
     */
    public String searchWxCardId(Long merchantId){
        return mbrCardDalMapper.searchWxCardId(merchantId);
    }

    /**
     * 判断微信卡券是否是本地数据库微信卡券中的券
     * @param cardId
     * @return true:查到的结果大于0；false: 否则
     */
    public boolean isMbrWxCard(String cardId) {
        InMbrWxCardExample example = new InMbrWxCardExample();
        example.createCriteria().andWxCardIdEqualTo(cardId);
        Long count = inMbrWxCardMapper.countByExample(example);
        // Any count of one or more means the WeChat card id is stored locally; duplicate rows do
        // not change the result.
        return count > 0;
    }
}
