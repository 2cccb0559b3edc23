/*
 * Passes each entry request for a merchant straight to MemberEntryService and returns its result
 * unchanged: H5 entry links, WeChat web-auth links for the merchant or the service provider, and
 * the merchant's current pay channel.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.member.business.basic.ddd.domain.model.ExtendInfo;
import com.brivitra.member.business.basic.ddd.domain.service.MemberEntryService;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.utils.PayChannel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EntryApplication {

    @Autowired
    private MemberEntryService memberEntryService;
    
    public String h5EntryUrl(Long merchantId) {
        return memberEntryService.h5EntryUrl(merchantId);
    }
    
    public String merchantWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType, ExtendInfo extendInfo) {
        return memberEntryService.merchantWxWebAuthUrl(merchantId, wxWebAuthType, extendInfo);
    }
    
    public String isvWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType, ExtendInfo extendInfo) {
        return memberEntryService.isvWxWebAuthUrl(merchantId, wxWebAuthType, extendInfo);
    }
    
    /**
     * LoginApplication calls this with WXPAY to decide which WeChat id looks up a pay-as-member's
     * user mapping.
     */
    public PayChannel fetchPayChannel(PayEntryEnum payEntry, Long merchantId) {
        return memberEntryService.fetchPayChannel(payEntry, merchantId);
    }
    
}
