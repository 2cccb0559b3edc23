/*
 * Builds the member-card info view for a merchant by combining its stored member configuration
 * with component usage counts and whether its member system is opened. getInfo reads the
 * configuration by merchant id and copies the card name, recharge text and stored-card flags. It
 * copies a non-blank card picture only for cover choice 2. It then turns each count from
 * MerchantInfoQuery into a 0/1 flag, so 3 coupon components gives 1 and 0 gives 0. The DTO is
 * created up front, so a merchant with no configuration row still gets the coupon, count-card and
 * opened flags.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.dal.mapper.MbrConfigDalMapper;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.mvc.service.MbrMerchantService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigInfoDTO;
import com.brivitra.member.business.common.Const;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrInfoMethod<T extends MbrConfigInfoDTO> extends AbstractInfoMethod<T> {

    @Autowired
    private MbrConfigDalMapper mbrConfigDalMapper;
    @Autowired
    private MerchantInfoQuery merchantInfoQuery;
    @Autowired
    private MbrMerchantService mbrMerchantService;

    @Override
    public T getInfo(Long id) {
        MbrConfigInfoDTO mbrConfigInfoDTO = new MbrConfigInfoDTO();
        MbrConfigDTO mbrConfigDTO = mbrConfigDalMapper.getByMerchantId(id);
        if (mbrConfigDTO != null) {
            mbrConfigInfoDTO.setCardName(mbrConfigDTO.getCardName())
                            .setRechargeRuleExplain(mbrConfigDTO.getRechargeRuleExplain())
                            .setStoredFuncToc((int) mbrConfigDTO.getStoredFuncToc().byteValue())
                            .setIsCanUseStoredCard(mbrConfigDTO.getStoredFunc());
            Integer choice = mbrConfigDTO.getCardCoverChoice();
            if (null != choice) {
                // Only choice 2 copies the picture; choice 1 and any other value leave it unset.
                if (2 == choice) {
                    String cardPicture = mbrConfigDTO.getCardPicture();
                    // A blank or null picture is skipped, leaving the field at its default instead
                    // of an empty string.
                    if (StringUtils.isNotBlank(cardPicture)) {
                        mbrConfigInfoDTO.setCardPicture(cardPicture);
                    }
                } else if (1 == choice) {
                }
            }
        }
        //商户是否使用过优惠券
        mbrConfigInfoDTO.setIsCanUseCoupon(merchantInfoQuery.countMerchantComponent(id, Const.COUPON_COMPONENT).intValue() < 1 ? 0 : 1);
        //商户是否使用过计次卡
        mbrConfigInfoDTO.setIsCanUseCountCard(merchantInfoQuery.countMerchantComponent(id, Const.COUNT_CARD_COMPONENT).intValue() < 1 ? 0 : 1);
        // 商户是否开通了会员体系
        Boolean isOpened = mbrMerchantService.isOpenedMember(id);
        mbrConfigInfoDTO.setIsOpenedMember(isOpened);
        return (T) mbrConfigInfoDTO;
    }
}
