/*
 * Serves GET /h5/ad/query-url/{merchantId} and returns an advertising redirect URL for the
 * merchant, or an empty string. It looks up the merchant and asks the advertising service whether
 * tactics exist for the WeChat pay entry and the merchant's province and city. It builds the
 * redirect link only when the service answers hasTactics 1. A missing merchant, a blank domain, a
 * failed call or no tactics all still give a success response with an empty URL.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.RestTemplates;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.h5.coupon.web.response.response.ADResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;

@Api(tags = "广告")
@RestController
@RequestMapping("/h5/ad")
public class ADController {

    @Autowired
    private MerchantInfoQuery merchantInfoQuery;

    /**
     * Base address of the advertising service. It is used both for the tactics query and as the
     * prefix of the returned link.
     */
    @Value("${advertising.api.domain}")
    private String advertisingApiDomain;

    @RequestMapping(value ="/query-url/{merchantId}",method = RequestMethod.GET)
    @ApiOperation("查询广告地址接口")
    public CamelResponse<String> getAdvertisingUrl(@PathVariable("merchantId") Long merchantId){
        // Only the WeChat pay entry is queried, and entry.value goes into both URLs.
        PayEntryEnum entry = PayEntryEnum.WXPAY;
        String adURL = "";
        MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(merchantId);
        if(null != merchantInfoDTO) {
            // Example: province P and city C give "P,C". A null part becomes the text null.
            String regionCoding = merchantInfoDTO.getProvince() + "," + merchantInfoDTO.getCity();
            if (StringUtils.isNotBlank(advertisingApiDomain)) {
                ADResponse adResponse = null;
                try {
                    // The template variables are filled in order from the trailing arguments:
                    // host, pay entry, region, then merchant id.
                    adResponse = RestTemplates.INS.getForObject(
                            "{host}/api/advertising/get-the-tactics?payEntry={PayEntry}&regionCoding={regionCoding}&merchantId={merchantId}",
                            ADResponse.class, advertisingApiDomain,entry.value,regionCoding,merchantId);
                } catch (RestClientException e) {
                    // A client error is only printed. adResponse stays null, so the method falls
                    // through to an empty URL.
                    e.printStackTrace();
                }
                if (adResponse != null) {
                    int hasTactics = adResponse.getHasTactics();
                    if (hasTactics == 1) {
                        // Built by plain concatenation, unlike the template query. Example: domain
                        // D, region P,C and merchant 42 give
                        // D/api/advertising/redirect?payEntry=<value>&regionCoding=P,C&merchantId=42.
                        adURL = advertisingApiDomain + "/api/advertising/redirect?payEntry=" + entry.value + "&regionCoding=" + regionCoding + "&merchantId=" + merchantId;
                    }

                }
            }
        }
        return ResponseUtils.successCamel(adURL);
    }

}
