/*
 * Passes merchant entry and WeChat web-auth URL requests straight to MemberDomainService. Each
 * method forwards its arguments unchanged and returns the domain service's string, with no checks
 * or logic of its own.
 */
package com.brivitra.member.application;

import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.member.domain.member.service.MemberDomainService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EntryApplication {

    @Autowired
    private MemberDomainService memberDomainService;

    /**
     * The URL is built entirely by the domain service; a null merchantId goes through to it
     * unchecked.
     */
    public String h5EntryUrl(Long merchantId) {
        return memberDomainService.h5EntryUrl(merchantId);
    }
    
    /**
     * 微信公众号用来获取用户openid的认证路径(绑定实体商户情况使用)
     *
     * @param merchantId
     * @param wxWebAuthType
     * @return
     */
    public String merchantWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        return memberDomainService.merchantWxWebAuthUrl(merchantId, wxWebAuthType);
    }
    
    /**
     * 微信公众号用来进行网页授权的认证授权目录(绑定ISV商户情况使用)
     *
     * @param merchantId
     * @param wxWebAuthType
     * @return
     */
    public String isvWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        return memberDomainService.isvWxWebAuthUrl(merchantId, wxWebAuthType);
    }
}
