/*
 * Spring service that answers merchant queries: whether a merchant has membership switched on, and
 * a merchant view assembled from the sections named by scope strings. Each requested section is
 * fetched by wrapping the matching injected lookup in a fresh InfoContext. The result is cast to
 * that section's DTO type, so the returned DTO carries only the sections asked for and the rest
 * stay unset.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.business.basic.mvc.service.MbrMerchantService;
import com.brivitra.member.business.basic.mvc.service.condition.MerchantInfoCondition;
import com.brivitra.member.business.basic.mvc.service.dto.BaseInfoDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigInfoDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MerchantInfoDTO;
import com.brivitra.member.business.basic.mvc.service.dto.PayConfigInfoDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrMerchantServiceImpl implements MbrMerchantService {
    private static final Logger log = LoggerFactory.getLogger(MbrMerchantServiceImpl.class);

    @Autowired
    private MerchantInfoDalMapper merchantInfoDalMapper;

    @Autowired
    private BaseInfoMethod baseInfoMethod;
    @Autowired
    private MbrInfoMethod mbrInfoMethod;
    @Autowired
    private PayConfigInfoMethod payConfigInfoMethod;

    @Override
    public boolean isOpenedMember(Long merchantId) {
        // A null count from the mapper, for example when no row matches, is treated as not opened;
        // otherwise any count above zero, such as 1, means opened and 0 means not opened.
        boolean isOpen = false;
        Integer enable = merchantInfoDalMapper.isOpenedMember(merchantId);
        if (null != enable) {
            isOpen = enable > 0;
        }
        return isOpen;
    }

    @Override
    public MerchantInfoDTO getMerchantInfo(MerchantInfoCondition condition) {
        MerchantInfoDTO merchantInfoDTO = new MerchantInfoDTO();
        InfoContext merchantContext;
        // Scopes are handled in array order. A null array throws a NullPointerException, an empty
        // one returns a DTO with no sections set, and a repeated scope fetches again and
        // overwrites the earlier value.
        String[] scopes = condition.getScopes();
        for (int i = 0; i < scopes.length; i++) {
            switch (scopes[i]) {
                case "BASE":
                    merchantContext = new InfoContext(baseInfoMethod);
                    merchantInfoDTO.setBaseInfoDTO((BaseInfoDTO) merchantContext.getInfo(condition.getId()));
                    break;
                case "MBR":
                    merchantContext = new InfoContext(mbrInfoMethod);
                    merchantInfoDTO.setMbrConfigInfoDTO((MbrConfigInfoDTO) merchantContext.getInfo(condition.getId()));
                    break;
                case "PAY_CONFIG":
                    merchantContext = new InfoContext(payConfigInfoMethod);
                    merchantInfoDTO.setPayConfigInfoDTO((PayConfigInfoDTO) merchantContext.getInfo(condition.getId()));
                    break;
                // These two scope names are accepted but leave the DTO unchanged.
                case "WX_PUBLIC":
                case "WX_APPLET":
                    break;
                // Any unrecognised scope falls back to the base section, so scopes {"X"} give the
                // same result as {"BASE"}.
                default:
                    merchantContext = new InfoContext(baseInfoMethod);
                    merchantInfoDTO.setBaseInfoDTO((BaseInfoDTO) merchantContext.getInfo(condition.getId()));
                    break;


            }
        }
        return merchantInfoDTO;
    }
}
