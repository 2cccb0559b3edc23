/*
 * Builds the redirect link for a member recharge payment by appending query parameters to a
 * configured base URL, including an expiry time fifteen minutes from now.
 */
package com.brivitra.member.application;

import com.brivitra.commons.DateUtils;
import com.brivitra.member.application.command.RechargeUrlCommand;

import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 微信H5支付
 */
@Service
public class H5PayApplication {

    /**
     * The configured value must already end with "?" or "&", because "userId=" is appended to it
     * directly.
     */
    @Value("${create.pay.qrcode.redirectURL}")
    private String createPayQrcodeRedirectURL;

    public String buildRechargeUrl (RechargeUrlCommand command){
        //创建时间保存15分钟
        Date endDate = DateUtils.dateOperation(15,"minute",new Date());
        // getTime() gives epoch milliseconds, so an endDate one second after the epoch yields
        // 1000.
        long endTimeSeconds = endDate.getTime();
        // A null userId becomes an empty value, but other null fields are written as the text
        // "null".
        return createPayQrcodeRedirectURL + "userId="+ (command.getUserId() == null ? "" : command.getUserId()) + "&totalFee=" + command.getTotalFee() + "&channel="
                + command.getChannel()+ "&memberId=" + command.getMemberId()+ "&storedRulesId=" + command.getStoredRulesId() +"&endTime=" + endTimeSeconds;
    }
}
