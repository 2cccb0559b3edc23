/*
 * Answers the H5 request for a merchant's display data. It first settles which merchant to use,
 * then fills one MerchantInfoResponse from several queries in turn: the card name from the card
 * query, name and logo from merchant info, stored-value settings and card cover from the member
 * config, and coupon and count-card flags from component counts. When the request carries no
 * merchant, it falls back to the logged-in user's merchant; if neither is available it returns an
 * error before any query runs.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.query.MbrConfigQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MbrConfigDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.coupon.ddd.query.MbrCardQuery;
import com.brivitra.member.h5.basic.web.response.MerchantInfoResponse;
import com.brivitra.member.h5.common.Constants;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商户信息查询
 */
@RestController
@Api(tags = "C端查询商户信息接口")
@RequestMapping(value = "/h5", produces = "application/json")
public class MerchantController extends BaseController{
    @Autowired
    private MerchantInfoQuery merchantInfoQuery;
    @Autowired
    private UploadFileService uploadFileService;
    @Autowired
    private MbrCardQuery mbrCardQuery;
    @Autowired
    private MbrConfigQuery mbrConfigQuery;

    /**
     * 查询商户信息
     *
     * @param merchantId 商户ID,为0时取当前登录用户的商户
     */
    @GetMapping("/search-merchant-info")
    @ResponseBody
    @ApiOperation("通过商户ID查询商户信息")
    public Response searchMerchantInfo(HttpServletRequest request, @RequestParam(defaultValue = "0") Long merchantId) {
        Long mid = null;
        MbrUserContext user = loginService.currentUserContext();
        // A non-zero merchantId from the request wins even when a user is logged in; only the
        // default 0 falls back to the user's merchant.
        if (0L != merchantId){
            mid = merchantId;
        }else {
            // A missing user context and a user without a merchant both end the request here with
            // an error response and no data.
            if (user == null || null == user.getMerchantId()) {
                return ResponseUtils.error("", "无法获取商户信息");
            }
            mid = user.getMerchantId();
        }
        MbrConfigDTO mbrConfigDTO = mbrCardQuery.searchCardDetail(mid);
        MerchantInfoResponse response = new MerchantInfoResponse();
        // The card name is copied only when the card detail exists and its name is non-empty;
        // otherwise cardName keeps the response's default.
        if (null != mbrConfigDTO && !StringUtils.isEmpty(mbrConfigDTO.getCardName())){
            response.setCardName(mbrConfigDTO.getCardName());
        }
        if(mid != null) {
            MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(mid);
            // The stored logo value is turned into a download URL by the upload service before it
            // goes into the response.
            String logoUrl = uploadFileService.getDownloadUrl(merchantInfoDTO.getLogoUrl());
            response.setMerchantId(mid)
                    .setName(merchantInfoDTO.getName())
                    .setLogoUrl(logoUrl);
            // Recharge rule text, stored-value switches and the card cover come from the member
            // config; without a config row these fields keep their defaults.
            InMbrConfig inMbrConfig = mbrConfigQuery.queryByMerchantId(mid);
            if (inMbrConfig != null) {
                response.setRechargeRuleExplain(inMbrConfig.getRechargeRuleExplain())
                        .setStoredFuncToc(inMbrConfig.getStoredFuncToc().intValue())
                        .setIsCanUseStoredCard(inMbrConfig.getStoredFunc());
                // Cover choice 2 copies the custom picture, but only when it is not blank; choice
                // 1 and any other value leave cardPicture unset.
                Integer cardCoverChoice = inMbrConfig.getCardCoverChoice();
                if (cardCoverChoice != null){
                    //自定义图片
                    if (2 == cardCoverChoice){
                        String cardPicture = inMbrConfig.getCardPicture();
                        if (StringUtils.isNotBlank(cardPicture)){
                            response.setCardPicture(cardPicture);
                        }
                    }else if (1 == cardCoverChoice){
                        //默认图片
                    }
                }
            }
        }
        // Component counts become 0/1 flags: a count of 3 gives 1, a count of 0 gives 0.
        Integer count = merchantInfoQuery.countMerchantComponent(mid, Constants.COUPON_COMPONENT);
        response.setIsCanUseCoupon(count < 1 ? 0 : 1);
        Integer countCard = merchantInfoQuery.countMerchantComponent(mid, Constants.COUNT_CARD_COMPONENT);
        response.setIsCanUseCountCard(countCard < 1 ? 0 : 1);
        return ResponseUtils.success(response);
    }

}
