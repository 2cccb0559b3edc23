/*
 * Builds WeChat JS-SDK share data for a merchant: it reads the merchant's JS ticket, signs the
 * page URL with it and adds the merchant's authorizer appid. Without a usable ticket the returned
 * WXShare stays empty.
 */
package com.brivitra.member.application;

import com.brivitra.commons.wx.WXSignUtils;
import com.brivitra.commons.wx.jssdk.WXJssdkSign;
import com.brivitra.member.dao.dal.WXPublicUserInfoDalMapper;
import com.brivitra.member.dao.dal.model.AgentWXPublicUserInfo;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.member.share.wxmsg.model.WXShare;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShareApplication {

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;

    /**
     * 获取 wx 分享信息
     * @param merchantId
     * @param url
     * @return
     */
    public WXShare wxShare(Long merchantId, String url) {

        WXShare wxShare = new WXShare();
        // 获取jsticket
        String ticket = memberRedisDomainService.getMerchantJsTicket(merchantId);
        // A blank or missing ticket skips both the signing and the appid lookup, so the caller
        // still gets a non-null WXShare with nothing set.
        if (StringUtils.isNotBlank(ticket)) {
            // 获取 jsapi 签名
            WXJssdkSign wxJssdkSign = WXSignUtils.jssdkSign(ticket, url);

            wxShare.setWxJssdkSign(wxJssdkSign);
            // 查询商户api 使用 appid
            AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId);
            // The appid is set only when a public-account record exists for the merchant; the
            // signature is kept either way.
            if (agentWXPublicUserInfo != null) {
                wxShare.setAppid(agentWXPublicUserInfo.getAuthorizerAppid());
            }
        }
        return wxShare;
    }
}
