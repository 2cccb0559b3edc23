/*
 * Serves a merchant's member configuration by passing each call straight to MbrConfigDalMapper:
 * one method reads the configuration for a merchant id, the other hands a toggle command to the
 * mapper to persist.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.dal.mapper.MbrConfigDalMapper;
import com.brivitra.member.business.basic.mvc.service.MbrConfigService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.countcard.mvc.service.command.StoredFuncTocCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrConfigServiceImpl implements MbrConfigService {

    @Autowired
    private MbrConfigDalMapper mbrConfigDalMapper;

    @Override
    public MbrConfigDTO getByMerchantId(Long merchantId) {
        return mbrConfigDalMapper.getByMerchantId(merchantId);
    }

    @Override
    public void storedFuncTocSwitch(StoredFuncTocCommand command) {
        // No checks are made here; the command object goes to the mapper unchanged.
        mbrConfigDalMapper.storedFuncTocSwitch(command);
    }


}
