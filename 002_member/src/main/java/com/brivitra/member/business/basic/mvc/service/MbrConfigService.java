/*
 * Pairs a per-merchant read of member configuration with a command-driven switch that returns
 * nothing, so callers needing the new state must read again.
 */
package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.countcard.mvc.service.command.StoredFuncTocCommand;

public interface MbrConfigService {

	/**
	 * 根据商户id获取会员配置
	 * @param merchantId
	 * @return
	 */
	MbrConfigDTO getByMerchantId(Long merchantId);

	/**
	 * 店员端开关单次计次卡
	 * @param command
	 */
	void storedFuncTocSwitch(StoredFuncTocCommand command);
}
