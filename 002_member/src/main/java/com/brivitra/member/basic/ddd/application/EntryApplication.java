package com.brivitra.member.basic.ddd.application;

import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.domain.service.MemberEntryService;
import com.brivitra.member.common.utils.PayChannel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Application facade for member-center entry points; every method delegates unchanged to
 * MemberEntryService, so behaviour and null handling are whatever that service does.
 */
@Service
public class EntryApplication {

    @Autowired
    private MemberEntryService memberEntryService;

    /**
     * @Description 获得会员中心h5 微信中入口URL
     * @param merchantId 商户编号
     */
    public String h5EntryUrl(Long merchantId) {
        return memberEntryService.h5EntryUrl(merchantId);
    }

    /**
     * @Description 获得商户授权微信的地址
     * @param merchantId 商户Id
     * @param wxWebAuthType 微信授权类型
     */
    public String merchantWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType){
        return memberEntryService.merchantWxWebAuthUrl(merchantId, wxWebAuthType);
    }


    /**
     * @Description isv -->>> 商户授权微信的地址
     * @param merchantId 商户Id
     * @param wxWebAuthType 微信授权类型
     */
    public String isvWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType){
        return memberEntryService.isvWxWebAuthUrl(merchantId, wxWebAuthType);
    }

    /**
     * @Description 根据支出渠道获得商户所支持的支付类型
     * @param merchantId 商户Id
     * @param payEntry 支出渠道
     */
    public PayChannel fetchPayChannel(PayEntry payEntry, Long merchantId){
        // Argument order here is payEntry then merchantId, the reverse of the other methods; keep
        // it aligned with MemberEntryService.fetchPayChannel.
        return memberEntryService.fetchPayChannel(payEntry, merchantId);
    }

}
