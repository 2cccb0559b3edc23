/*
 * Loads a merchant's info for H5 and converts it to a DTO, throwing instead of returning null when
 * the merchant is not found.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.query.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.query.dal.model.MerchantInfo;
import com.brivitra.member.query.dto.MerchantInfoDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MerchantInfoQuery {

    @Autowired
    private MerchantInfoDalMapper merchantInfoDalMapper;

    /**
     * 查询H5商户信息详情
     *
     * @param merchantId
     * @return
     */
    public MerchantInfoDTO searchMerchantInfoForH5(Long merchantId) {
        // A missing merchant raises BaseException with an empty code and a not-found message.
        MerchantInfo info = merchantInfoDalMapper.queryMerchantInfo(merchantId);
        if (info == null) {
            throw new BaseException("","当前商户信息不存在");
        }
        MerchantInfoDTO dto = new MerchantInfoDTO();
        CJBeanUtils.convertBean(info,dto);
        return dto;
    }

}
