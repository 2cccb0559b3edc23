/*
 * Prepares the data a page needs for WeChat JS-SDK sharing. It takes the merchant's JS ticket from
 * `MemberRedisDomainService`, signs the given URL with it, and adds the app id of the merchant's
 * public account. A blank ticket returns an empty `WXShare` with neither signature nor app id.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.brivitra.commons.wx.WXSignUtils;
import com.brivitra.commons.wx.jssdk.WXJssdkSign;
import com.brivitra.member.business.basic.ddd.dal.dto.AgentWXPublicUserInfo;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.msg.WXShare;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShareApplication {

	@Autowired
	private MemberRedisDomainService memberRedisDomainService;

	@Autowired
	private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;

	public WXShare wxShare(Long merchantId, String url) {
		WXShare wxShare = new WXShare();
		String ticket = memberRedisDomainService.getMerchantJsTicket(merchantId);
		if (StringUtils.isNotBlank(ticket)) {

			// The signature is computed over the URL exactly as passed in.
			WXJssdkSign wxJssdkSign = WXSignUtils.jssdkSign(ticket, url);

			wxShare.setWxJssdkSign(wxJssdkSign);
			// The app id is filled in only when a record exists for the merchant; the signature is
			// already set either way.
			AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId);
			if (agentWXPublicUserInfo != null) {
				wxShare.setAppid(agentWXPublicUserInfo.getAuthorizerAppid());
			}
		}
		return wxShare;
	}
}
