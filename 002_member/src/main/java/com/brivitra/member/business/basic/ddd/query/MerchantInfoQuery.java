/*
 * Reads merchant data through MerchantInfoDalMapper: merchant profile, component count, payment
 * configuration, store lists and user records. Most methods return the mapper result unchanged.
 * searchMerchantInfoForH5 turns a missing merchant into a BaseException and copies the row into a
 * DTO. queryPaymentConfig substitutes an in-memory default when no stored configuration matches.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantPayConfig;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.dal.dto.UserInfoDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.common.enums.PayEntryEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MerchantInfoQuery {

    @Autowired
    private MerchantInfoDalMapper merchantInfoDalMapper;

    public MerchantInfoDTO searchMerchantInfoForH5(Long merchantId) {
        MerchantInfo merchantInfo=merchantInfoDalMapper.queryMerchantInfo(merchantId);
        // A null row is reported as a BaseException with an empty code instead of being returned,
        // so callers get either a filled DTO or an exception.
        if(merchantInfo==null){
            throw new BaseException("", "当前商户信息不存在");
        }
        MerchantInfoDTO merchantInfoDTO = new MerchantInfoDTO();
        CJBeanUtils.convertBean(merchantInfo, merchantInfoDTO);
        return merchantInfoDTO;
    }

    public Integer countMerchantComponent(Long merchantId, Long merchantComponentId) {
        return merchantInfoDalMapper.countMerchantComponent(merchantId, merchantComponentId);
    }

    /**
     * 查询商户支付配置
     * @param payEntry 入口类型
     * @param payType 支付终端类型
     * @param merchantId 商户id
     * @return 支付配置
     */
    public MerchantPayConfig queryPaymentConfig(PayEntryEnum payEntry, PayType payType, Long merchantId) {
        // The enums' value fields are the lookup keys; a null payEntry or payType throws
        // NullPointerException here, before any query.
        MerchantPayConfig merchantPayConfig = merchantInfoDalMapper.selectPaymentConfig(payEntry.value, payType.value,
                merchantId);
        if (null == merchantPayConfig) {
            // The default is built in memory and returned; this method writes nothing back through
            // the mapper.
            merchantPayConfig = new MerchantPayConfig();
            // Both values are narrowed with a byte cast, so a value outside -128..127 would wrap.
            merchantPayConfig.setPayEntry((byte) payEntry.value);
            merchantPayConfig.setPayType((byte) payType.value);
            merchantPayConfig.setMerchantId(merchantId);

            Integer payChannelId = null;
            // Each listed PayEntryEnum constant maps to a fixed channel id. Any other constant
            // throws BaseException, so an unlisted entry without stored config fails instead of
            // returning a config with a null channel.
            switch (payEntry) {
                case WXPAY:
                    payChannelId = 1;
                    break;
                case ALIPAY:
                    payChannelId = 4;
                    break;
                case CASHPAY:
                    payChannelId = 6;
                    break;
                case BESTPAY:
                    payChannelId = 10;
                    break;
                case LBFPAY:
                    payChannelId = 11;
                    break;
                case UNIONPAY:
                    payChannelId = 13;
                    break;
                case MSCARDPAY:
                    payChannelId = 15;
                    break;
                default:
                    throw new BaseException("", "the merchant not config payChannelId");
            }
            merchantPayConfig.setPayChannelId(payChannelId);
        }
        return merchantPayConfig;
    }

    /**
     * 查询商户门店列表
     * @param merchantId 商户id
     * @return 门店列表
     */
    public List<StoreList> queryStoreListByMerchantId(Long merchantId) {
        return merchantInfoDalMapper.selectStoreListByMerchantId(merchantId);
    }

    public List<StoreList> queryStoreListByEnableAndMerchantId(Long merchantId) {
        return merchantInfoDalMapper.queryStoreListByEnableAndMerchantId(merchantId);
    }

    /**
     * This method and getStoreById query different mapper statements by id and return the result
     * without a null check.
     */
    public UserInfoDTO getInfoById(Long id) {
        return merchantInfoDalMapper.selectUserById(id);
    }

    public UserInfoDTO getStoreById(Long id) {
        return merchantInfoDalMapper.selectStoreUserByPrimaryKey(id);
    }
}
