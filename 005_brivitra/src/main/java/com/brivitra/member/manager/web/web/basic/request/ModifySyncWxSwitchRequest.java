/*
 * Carries a single switch for syncing to WeChat. Its comment gives 0 and 1 as the values, but
 * nothing here rejects other values or null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel
public class ModifySyncWxSwitchRequest {
	@ApiModelProperty(name = "同步微信开关", required = true,example = "1")
	private Integer wxSyncSwitch; //0:不同步到微信 1:同步到微信

	public void setWxSyncSwitch(Integer wxSyncSwitch) {
		this.wxSyncSwitch = wxSyncSwitch;
	}

	public Integer getWxSyncSwitch() {
		return wxSyncSwitch;
	}
	
	
	
}
