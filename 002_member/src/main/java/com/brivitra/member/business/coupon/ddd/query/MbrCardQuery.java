/*
 * Reads a merchant's membership card settings and the card records linked to them, without writing
 * anything. searchCardDetail combines the merchant's config row with the name and number of its
 * gift coupon. The other methods either pass through to MbrCardDalMapper or count matching card
 * rows.
 */
package com.brivitra.member.business.coupon.ddd.query;

import com.brivitra.commons.BeanUtils;
import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrWxCardMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.dao.model.InMbrWxCardExample;
import com.brivitra.member.business.basic.ddd.query.dto.MbrConfigDTO;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrWxCardDTO;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCardDalMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCardQuery {

    private final InMbrConfigMapper inMbrConfigMapper;

    private final InMbrCouponMapper inMbrCouponMapper;

    private final InMbrWxCardMapper inMbrWxCardMapper;

    private final MbrCardDalMapper mbrCardDalMapper;

    @Autowired
    public MbrCardQuery(InMbrConfigMapper inMbrConfigMapper,
            InMbrCouponMapper inMbrCouponMapper,
            InMbrWxCardMapper inMbrWxCardMapper,
            MbrCardDalMapper mbrCardDalMapper) {
        this.inMbrConfigMapper = inMbrConfigMapper;
        this.inMbrCouponMapper = inMbrCouponMapper;
        this.inMbrWxCardMapper = inMbrWxCardMapper;
        this.mbrCardDalMapper = mbrCardDalMapper;
    }

    public MbrConfigDTO searchCardDetail(Long merchantId) {
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        // Only the first row is used if the merchant has several config rows; a null or empty
        // result makes the method return null.
        List<InMbrConfig> inMbrConfigList = inMbrConfigMapper.selectByExample(example);
        if (inMbrConfigList == null || inMbrConfigList.size() <= 0) {
            return null;
        } else {
            MbrConfigDTO mbrConfigDTO = new MbrConfigDTO();
            InMbrConfig inMbrConfig = inMbrConfigList.get(0);
            // Properties are copied onto the DTO, and the callback also sets mbrConfigId from the
            // row's id.
            BeanUtils.convertBean(inMbrConfig, mbrConfigDTO, (in, mb) -> mb.setMbrConfigId(in.getId()));
            // A gift coupon id of null or 0 both mean there is no gift coupon, so the coupon table
            // is not queried and the gift name and number stay unset.
            if (inMbrConfig.getGiftMbrCouponId() == null || inMbrConfig.getGiftMbrCouponId() == 0) {
                return mbrConfigDTO;
            } else {
                InMbrCoupon inMbrCoupon = inMbrCouponMapper.selectByPrimaryKey(inMbrConfig.getGiftMbrCouponId());
                // If the referenced coupon row does not exist, the gift name and number are set to
                // null instead of failing.
                mbrConfigDTO.setGiftMbrCouponName(inMbrCoupon == null ? null : inMbrCoupon.getName());
                mbrConfigDTO.setGiftCouponNumber(inMbrCoupon == null ? null : inMbrCoupon.getCouponNumber());
            }
            return mbrConfigDTO;
        }

    }

    public MbrWxCardDTO searchWxCardDetail(Long merchantId) {
        return mbrCardDalMapper.searchWxCardDetail(merchantId);
    }

    /**
     * 查询微信会员卡id
     *
     * @param merchantId
     * @return
     */
    public String searchWxCardId(Long merchantId) {
        return mbrCardDalMapper.searchWxCardId(merchantId);
    }

    public boolean isMbrWxCard(String cardId) {
        InMbrWxCardExample example = new InMbrWxCardExample();
        example.createCriteria().andWxCardIdEqualTo(cardId);
        Long count = inMbrWxCardMapper.countByExample(example);
        // True when at least one card row carries this card id, so duplicate rows still count as a
        // single match.
        return count > 0;
    }
}
