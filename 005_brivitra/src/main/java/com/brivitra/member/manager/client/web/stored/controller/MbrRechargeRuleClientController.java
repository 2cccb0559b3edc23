/*
 * Serves recharge-rule data for a merchant's app. It offers a list of stored-value rules with a
 * readable gift label for each rule, the best rule for a merchant, and whether custom recharge is
 * switched on. Each endpoint resolves the merchant from the logged-in user stored in
 * ThreadContext; the best-rule endpoint also accepts an explicit merchant ID. The list and switch
 * lookups go through MbrRechargeRuleQuery, while the best-rule lookup goes through
 * MbrRechargeRuleService.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.business.stored.ddd.domain.service.MbrRechargeRuleService;
import com.brivitra.member.business.stored.ddd.query.MbrRechargeRuleQuery;
import com.brivitra.member.business.stored.ddd.query.dto.CustomRechargeDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.stored.response.CustomRechargeResponse;
import com.brivitra.member.manager.client.web.stored.response.StoredRulesListResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BiConsumer;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 充值规则 前端控制器
 * </p>
 *
 */
@Api(value = "", tags = {"储值"})
@RestController
@RequestMapping(value = "/app/member/stored-rules", produces = {"application/json"})
public class MbrRechargeRuleClientController extends BaseController {

    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;

    @Autowired
    private MbrCouponQuery mbrCouponQuery;
    @Autowired
    private MbrRechargeRuleService mbrRechargeRuleService;

    // Builds the freeGift label from giftType: 0 means points, 1 a money amount, 2 a coupon, and
    // any other value gives 未知. Money is truncated, not rounded, to two decimals, so a gift of
    // 5.678 shows as 送¥5.67. The lambda is handed to BeanUtils.convertCollection in
    // searchStoredRulesList to set the label on the converted items.
    private BiConsumer<RechargeRuleList, StoredRulesListResponse> translate = (source, target) -> {
        if (source.getGiftType() == 0) {
            target.setFreeGift("送" + source.getGiftScore().toString() + "积分");
        } else if (source.getGiftType() == 1) {
            BigDecimal giftAmount = source.getGiftAmount().setScale(2, BigDecimal.ROUND_DOWN);
            target.setFreeGift("送¥" + giftAmount.toString());
        } else if (source.getGiftType() == 2) {
            target.setFreeGift("送" + source.getGiftCoupon() + "卡券");
        } else {
            target.setFreeGift("未知");
        }
    };


    @ApiOperation(value = "查询商户下储值规则列表-改:添加置顶")
    @RequestMapping(value = {"/search-list"}, method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    @Login
    @Permissions("59014")
    public CamelResponse<List<StoredRulesListResponse>> searchStoredRulesList(HttpServletRequest request) {
        // Only the session merchant's rules are listed, because the request carries no merchant
        // ID.
        ThreadLocalUser threadLocalUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        List<RechargeRuleList> storedRulesLists = mbrRechargeRuleQuery.queryRulesList(threadLocalUser.getMerchantId());
        List<StoredRulesListResponse> rulesListResponses = BeanUtils.convertCollection(
                storedRulesLists, StoredRulesListResponse.class, translate);
        // The converted list is returned under the key storedRulesList.
        return (CamelResponse) ResponseUtils.successCamel("storedRulesList", rulesListResponses);
    }

    @ApiOperation(value = "查找商户最优储值规则信息")
    @GetMapping(value = "/best-rechargerule-info")
    @ResponseBody
    @Login
    public Response<RechargeRuleList> bestRechargeRuleInfo(@RequestParam(required = false, defaultValue = "0") Long merchantId) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // 0 marks a missing merchant, since the parameter defaults to 0. In that case the session
        // user supplies the ID, or the request fails with BaseException when no user is stored.
        // Any non-zero ID, for example 42, is passed on unchanged even when a user is present.
        if (merchantId == 0) {
            if (user == null) {
                throw new BaseException("", "未知商户?");
            } else {
                merchantId = user.getMerchantId();
            }
        }
        // Fully qualified because the imported ResponseUtils is the commons one that builds
        // CamelResponse, while this endpoint returns the microservice Response type.
        return com.brivitra.microservice.common.ResponseUtils.success(mbrRechargeRuleService.bestRechargeRuleInfo(merchantId));
    }


    @ApiOperation(value = "查询自定义储值开关是否开启")
    @RequestMapping(value = {"/check-rules-open"}, method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    @Login
    public CamelResponse<CustomRechargeResponse> checkRulesOpen(HttpServletRequest request) {
        ThreadLocalUser threadLocalUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The switch status is looked up for the session merchant, then copied into a
        // CustomRechargeResponse with BeanUtils.convertBean.
        CustomRechargeDTO dto = mbrRechargeRuleQuery.checkRulesOpen(threadLocalUser.getMerchantId());
        CustomRechargeResponse rulesOpenStatus = new CustomRechargeResponse();
        BeanUtils.convertBean(dto, rulesOpenStatus);
        return (CamelResponse) ResponseUtils.successCamel(rulesOpenStatus);
    }

}
