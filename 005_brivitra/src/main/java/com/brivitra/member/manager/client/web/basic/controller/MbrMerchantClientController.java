/*
 * Client endpoints for the logged-in user's merchant. They list the merchant's stores, optionally
 * adding a main-account entry, and list the staff of a given store. A third endpoint builds a
 * merchant summary from the member configuration, the merchant profile, counts of enabled coupon
 * and count-card components, and whether membership is opened. Each endpoint is guarded by @Login
 * and reads the current user from ThreadContext under the same key. The list endpoints return
 * ResponseUtils.successCamel from the commons package, while the summary endpoint uses the
 * Response type from the microservice package.
 */
package com.brivitra.member.manager.client.web.basic.controller;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.dal.dto.UserDTO;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.basic.mvc.service.MbrConfigService;
import com.brivitra.member.business.basic.mvc.service.MbrMerchantService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.response.MerchantInfoResponse;
import com.brivitra.member.manager.common.Constants;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Describe 商户
 */
@RestController
@Api(value = "", tags = "商户信息")
@RequestMapping(method = RequestMethod.POST, value = "/mbr/merchant", produces = "application/json;charset=UTF-8")
public class MbrMerchantClientController {

    /**
     * Only some of the injected services are used by the endpoints below.
     */
    @Autowired
    private MbrCouponQuery mbrCouponQuery;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    @Autowired
    private MbrConfigService mbrConfigService;

    @Autowired
    private MerchantInfoQuery merchantInfoQuery;

    @Autowired
    private UploadFileService uploadFileService;

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    @Autowired
    private MbrMerchantService mbrMerchantService;

    /**
     * 卡券查询门店列表
     * @param name
     * @return
     */
    @RequestMapping("/store-list")
    @Login
    @ApiOperation(value = "查询商户下门店列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "name", value = "门店名称"), @ApiImplicitParam(name = "type",value = "当type==1时,需要包含商户主账号信息")})
    public Response listStoreForMerchant(String name, Integer type){
        // The user comes from ThreadContext; a missing entry makes the next line throw a
        // NullPointerException, which the exception handler turns into an error body.
        ThreadLocalUser token = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        List<StoreList> storeList = mbrCouponQuery.findStoreListByMerchantId(token.getMerchantId(), name);
        // Only type 1 appends a pseudo-store with id -1 for the merchant's main account, at the
        // end of the list. A null or any other type leaves the list unchanged. The append changes
        // the list the query returned, so that list must allow additions.
        if (type!=null && type == 1){
            StoreList store = new StoreList();
            store.setId(-1L);
            store.setName("商户主账号");
            storeList.add(store);
        }
        return ResponseUtils.successCamel(storeList);
    }

    /**
     * 查询商户下门店员工
     */
    @ApiOperation(value = "查询员工和门店")
    @Login
    @GetMapping("/store-user/{storeId}")
    public Response findStoreAndUser(@PathVariable("storeId") Long storeId){
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        // The path's store id is passed together with the merchant id taken from the session user.
        List<UserDTO> users = merchantUserInfoQuery.findUser(storeId, user.getMerchantId());
        return ResponseUtils.successCamel(users);
    }

    /**
     * 查询商户相关信息
     * @return
     */
    @ApiOperation(value = "查询商户信息")
    @Login
    @GetMapping("/get-merchant-info")
    public com.brivitra.microservice.common.Response<MerchantInfoResponse> getMerchantInfo(){
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        //商户会员信息
        MbrConfigDTO mbrConfigDTO = mbrConfigService.getByMerchantId(merchantId);
        MerchantInfoResponse response = new MerchantInfoResponse();
        // The card name is set only when a configuration exists and its name is non-empty;
        // otherwise the field keeps its default.
        if(null != mbrConfigDTO && !StringUtils.isEmpty(mbrConfigDTO.getCardName())){
            //设置卡名
            response.setCardName(mbrConfigDTO.getCardName());
        }
        //商户信息
        MerchantInfoDTO dto = merchantInfoQuery.searchMerchantInfoForH5(merchantId);
        //设置响应
        String logoUrl = uploadFileService.getDownloadUrl(dto.getLogoUrl());
        // The setters chain, so each one returns the same response object.
        response.setMerchantId(merchantId)
                .setName(dto.getName())
                .setLogoUrl(logoUrl);

        if (mbrConfigDTO != null){
            response.setRechargeRuleExplain(mbrConfigDTO.getRechargeRuleExplain())//充值规则说明
                    .setStoredFuncToc(mbrConfigDTO.getStoredFuncToc().intValue())//商家卡展示方式
                    .setIsCanUseStoredCard(mbrConfigDTO.getStoredFunc()); //0 不开通储值卡   1 开通储值卡
            //设置卡面格式   0:默认适用全局卡面   1:无  2:系统默认留白卡面    3:不设卡面，使用自定义卡样     4:来源于礼品卡
            Integer cardCoverChoice = mbrConfigDTO.getCardCoverChoice();
            // Only choice 2 copies the card picture, and only when it is non-blank; any other
            // choice leaves the picture unset.
            if (cardCoverChoice !=null ){
                if (2 == cardCoverChoice){
                    String cardPicture = mbrConfigDTO.getCardPicture();
                    if (StringUtils.isNotBlank(cardPicture)){
                        response.setCardPicture(cardPicture);
                    }
                }
            else if (1 == cardCoverChoice){
                }
            }
        }
        //查询优惠券开通情况
        Integer count = merchantInfoQuery.countMerchantComponent(user.getMerchantId(), Constants.COUPON_COMPONENT);
        // The count becomes a flag: 0 gives 0 and 3 gives 1. A null count would throw when it is
        // unboxed for the comparison.
        response.setIsCanUseCoupon(count<1 ? 0 : 1);//0 不开通优惠券  1 开通优惠券

        //查询乐享打折卡开通情况
        Integer countCard = merchantInfoQuery.countMerchantComponent(user.getMerchantId(), Constants.COUNT_CARD_COMPONENT);
        // The count-card component uses the same rule, so any count of one or more gives 1.
        response.setIsCanUseCountCard(countCard<1 ? 0 : 1);

        Boolean isOpened = mbrMerchantService.isOpenedMember(user.getMerchantId());
        // The service's Boolean is set as returned, so a null value stays null in the response.
        response.setIsOpenedMember(isOpened);

        // The response is always returned as a success once every query has completed, even when
        // no member configuration exists.
        return com.brivitra.microservice.common.ResponseUtils.success(response);
    }



}
