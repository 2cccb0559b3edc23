/*
 * Serves the merchant back-office HTTP endpoints under /api/mbr/stored for stored-value recharge
 * rules and related per-merchant recharge settings. Every handler except getMaxGiftRule reads the
 * logged-in user from the thread context under "current_login_user_key" and scopes its call by
 * that user's merchant id. Writes go to MbrRechargeRuleApplication and reads to
 * MbrRechargeRuleQuery. MbrCouponQuery is used only to name coupon gifts, and MbrConfigService
 * only for the H5 recharge-entry switch. Some handlers build display names from amounts before
 * returning, and results come back in one of two Response types depending on the endpoint.
 */
package com.brivitra.member.manager.web.web.stored.controller;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.mvc.service.MbrConfigService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.countcard.mvc.service.command.StoredFuncTocCommand;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.stored.ddd.application.MbrRechargeRuleApplication;
import com.brivitra.member.business.stored.ddd.application.command.CreateRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.application.command.DeleteRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.application.command.DisableRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.application.command.EnableRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.dal.condition.TopRechargeCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.business.stored.ddd.query.MbrRechargeRuleQuery;
import com.brivitra.member.business.stored.ddd.query.dto.CustomRechargeDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleListForMerchantDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.request.RechargeExplainRequest;
import com.brivitra.member.manager.client.web.basic.request.TopRechargeRequest;
import com.brivitra.member.manager.common.BeanUtils;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.stored.request.CreateStoredRulesRequest;
import com.brivitra.member.manager.web.web.stored.request.DeleteStoredRuleRequest;
import com.brivitra.member.manager.web.web.stored.request.DisableStoredRulesRequest;
import com.brivitra.member.manager.web.web.stored.request.EnableStoredRulesRequest;
import com.brivitra.member.manager.web.web.stored.response.CustomRechargeResponse;
import com.brivitra.member.manager.web.web.stored.response.StoredRulesListForMerchantResponse;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 充值规则controller
 *
 */
@RestController
@Api(value = "充值规则")
@RequestMapping(value = "/api/mbr/stored", produces = "application/json")
public class MbrRechargeRuleController extends BaseController {

    /**
     * Read side for recharge rules: merchant rule lists, custom-recharge status and explanation
     * text. The explanation edit and the top/untop call are also routed through it.
     */
    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;
    /**
     * Write side: creates, enables, disables and deletes rules, and opens or closes custom
     * recharge for a merchant.
     */
    @Autowired
    private MbrRechargeRuleApplication mbrRechargeRuleApplication;
    /**
     * Consulted only when a new rule gifts a coupon, to derive that coupon's display name.
     */
    @Autowired
    private MbrCouponQuery mbrCouponQuery;
    /**
     * Per-merchant configuration, used here only for the H5 recharge-entry switch.
     */
    @Autowired
    private MbrConfigService mbrConfigService;

    /**
     * 查询充值规则列表
     */
    @RequestMapping(value = "/searchStoredRulesList")
    @Login
    @ApiOperation(value = "充值规则列表")
    public Response searchStoredRulesList() {
        // The merchant id comes from the logged-in user, never from the request, so a merchant
        // only sees its own rules.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        List<RechargeRuleListForMerchantDTO> list = mbrRechargeRuleQuery.queryRulesListForMerchant(user.getMerchantId());
        // convertCollection maps each DTO s to a response t, then the callback fills ruleName,
        // which is computed rather than copied. getGiftType must be non-null, since intValue is
        // called on it.
        List<StoredRulesListForMerchantResponse> responses = BeanUtils.convertCollection(list, StoredRulesListForMerchantResponse.class, (s, t) -> {
            //名称
            String ruleName;
            // Amounts are concatenated as stored, with no trailing-zero stripping. For example,
            // amount 100 and giftAmount 20 give "充100元赠送20元".
            if (MbrGiftType.AMOUNT.value == s.getGiftType().intValue()) {
                ruleName = "充" + s.getAmount() + "元赠送" + s.getGiftAmount() + "元";
            } else if (MbrGiftType.SCROE.value == s.getGiftType().intValue()) {
                ruleName = "充" + s.getAmount() + "元赠送" + s.getGiftScore() + "积分";
            } else {
                // Any gift type other than amount or score lands here, and the stored coupon name
                // is appended with no unit.
                ruleName = "充" + s.getAmount() + "元赠送" + s.getGiftCoupon();
            }
            t.setRuleName(ruleName);
        });
        // The list is returned under the key "storedRulesList".
        return ResponseUtils.success("storedRulesList", responses);
    }


    /**
     * 创建充值规则
     */
    @PostMapping(value = "/createStoredRule")
    @Login
    public Response createStoredRules(@RequestBody @Validated CreateStoredRulesRequest rulesRequest) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        String name = null;
        // Only coupon-gift rules get a derived name. For amount and score gifts, name stays null
        // and is passed as null into the command.
        if (rulesRequest.getGiftType().byteValue() == MbrGiftType.COUPON.value) {
            // An unknown coupon number aborts creation with a BaseException carrying an empty
            // code, before any rule is written.
            MbrCouponDetail couponDetail = mbrCouponQuery.getMbrCouponDetailInfo(rulesRequest.getCouponNumber());
            if (null == couponDetail) {
                throw new BaseException("", "卡券不存在");
            }
            // The name depends on the coupon type. An exchange coupon uses its own name. A
            // discount uses the raw amount, e.g. 8.5 gives "8.5折折扣券". A cash amount of 10.00
            // strips to 1E+1, and toEngineeringString renders it as "10", giving "10元代金券". Types
            // not listed leave name null.
            MbrCouponType type = MbrCouponType.getType(couponDetail.getType());
            switch (type) {
                case EXCHANGE_COUPON:
                    name = couponDetail.getName();
                    break;
                case ONSALE_COUPONS:
                    name = couponDetail.getAmount() + "折折扣券";
                    break;
                case CASH_COUPON:
                    name = couponDetail.getAmount().stripTrailingZeros().toEngineeringString() + "元代金券";
                    break;
            }
        }
        // The command carries the request fields plus the derived coupon name and the logged-in
        // merchant id.
        CreateRechargeRuleCommand command = new CreateRechargeRuleCommand(rulesRequest.getName(), rulesRequest.getAmount(), rulesRequest.getGiftScore(),
                rulesRequest.getGiftAmount(), rulesRequest.getCouponNumber(), name, rulesRequest.getEnable(), rulesRequest.getGiftType(), user.getMerchantId());
        mbrRechargeRuleApplication.createRechargeRule(command);
        return ResponseUtils.success();

    }

    /**
     * 充值规则启用
     */
    @PostMapping(value = "/enableStoredRules")
    @Login
    public Response enableStoredRules(@RequestBody @Validated EnableStoredRulesRequest rulesRequest, HttpSession session) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The rule id and enable flag come from the request, but the merchant id comes from the
        // logged-in user.
        EnableRechargeRuleCommand command = new EnableRechargeRuleCommand(rulesRequest.getEnable(),
                rulesRequest.getStoredRulesId(), user.getMerchantId());
        mbrRechargeRuleApplication.enableRechargeRule(command);
        return ResponseUtils.success();
    }


    /**
     * 充值规则停用
     */
    @PostMapping(value = "/disableStoredRules")
    @Login
    public Response disableStoredRules(@RequestBody @Validated DisableStoredRulesRequest rulesRequest, HttpSession session) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Built the same way as the enable command, with the merchant id taken from the logged-in
        // user.
        DisableRechargeRuleCommand command = new DisableRechargeRuleCommand(rulesRequest.getEnable(),
                rulesRequest.getStoredRulesId(), user.getMerchantId());
        mbrRechargeRuleApplication.disableRechargeRule(command);
        return ResponseUtils.success();
    }

    /**
     * 充值规则删除
     */
    @PostMapping(value = "/deleteStoredRules")
    @Login
    public Response deleteStoredRules(@RequestBody @Validated DeleteStoredRuleRequest ruleRequest, HttpSession session) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Deletion also receives the request's enable flag along with the rule id and the
        // logged-in merchant id.
        DeleteRechargeRuleCommand command = new DeleteRechargeRuleCommand(ruleRequest.getEnable(),
                ruleRequest.getStoredRulesId(), user.getMerchantId());
        mbrRechargeRuleApplication.delRechargeRule(command);
        return ResponseUtils.success();
    }

    /**
     * 查询商户自定义充值 状态
     */
    @RequestMapping(value = "/checkRulesOpen")
    @Login
    public Response searchRulesOpenStatus(HttpSession session) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Status and explanation come from two separate queries. The explanation is set on the DTO
        // before CJBeanUtils.convertBean copies it into the response, so dto must be non-null
        // here.
        CustomRechargeDTO dto = mbrRechargeRuleQuery.checkRulesOpen(user.getMerchantId());
        String rechargeExplain = mbrRechargeRuleQuery.getRechargeExplain(user.getMerchantId());
        dto.setRechargeExplain(rechargeExplain);
        CustomRechargeResponse rulesOpenStatus = new CustomRechargeResponse();
        CJBeanUtils.convertBean(dto, rulesOpenStatus);
        return ResponseUtils.success(rulesOpenStatus);
    }


    /**
     * 开启商户自定义充值
     */
    @RequestMapping(value = "/openCustomRecharge")
    @Login
    public Response openCustomRecharge(HttpSession session) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Custom recharge is switched on for the whole merchant; no rule id is involved.
        mbrRechargeRuleApplication.openRechargeRule(user.getMerchantId());
        return ResponseUtils.success();
    }


    /**
     * 关闭商户自定义充值
     */
    @RequestMapping(value = "/closeCustomRecharge")
    @Login
    public Response closeCustomRecharge(HttpSession session) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The counterpart of openCustomRecharge, also keyed only by the merchant id.
        mbrRechargeRuleApplication.closeRechargeRule(user.getMerchantId());
        return ResponseUtils.success();
    }

    /**
     * 获取最大赠送的充值规则
     */
    @RequestMapping("/gift-amount-max-name")
    public Response getMaxGiftRule(Long merchantId) {
        // Unlike the other handlers, this one takes the merchant id as a plain request parameter
        // rather than from a logged-in user.
        List<RechargeRuleList> ruleLists = mbrRechargeRuleQuery.queryRulesList(merchantId);
        // Only amount-gift rules are considered, sorted by gift amount in descending order, and
        // the first is kept. For gifts of 20, 50 and 10 it returns the rule gifting 50. The sort
        // is stable, so ties keep the query order.
        Optional<RechargeRuleList> optional = ruleLists.stream()
                .filter(r -> r.getGiftType().intValue() == MbrGiftType.AMOUNT.value)
                .sorted(Comparator.comparing(r -> r.getGiftAmount(), Comparator.reverseOrder()))
                .findFirst();
        // The name is overwritten on the returned object itself using toPlainString. For example,
        // amount 500.00 and gift 50.00 give "充500元送50元".
        optional.ifPresent(o -> o.setName("充" + o.getAmount().stripTrailingZeros().toPlainString() + "元送"
                + o.getGiftAmount().stripTrailingZeros().toPlainString() + "元"));
        // When no amount-gift rule exists, the response succeeds with null data.
        return ResponseUtils.success(optional.orElse(null));
    }

    /**
     * 编辑充值规则说明
     */
    @PostMapping(value = "/edit-recharge-explain")
    @ApiOperation(value = "编辑充值规则说明")
    @Login
    public com.brivitra.microservice.common.Response<Boolean> editRechargeExplain(@RequestBody @ApiParam(value = "充值规则说明") RechargeExplainRequest rechargeExplainRequest) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        // The edit is routed through the query object, keyed by the logged-in merchant and the
        // request's explanation text.
        mbrRechargeRuleQuery.editRechargeExplain(merchantId, rechargeExplainRequest.getExplain());
        return com.brivitra.microservice.common.ResponseUtils.success(true);
    }
    
    /**
     * 充值规则置顶或取消充值规则置顶
     */
    @PostMapping(value = "/top-recharge-rule")
    @Login
    @ApiOperation(value = "充值规则置顶或取消充值规则置顶")
    public com.brivitra.microservice.common.Response<Boolean> topTheRecharge(@Validated(value = {Insert.class}) @RequestBody TopRechargeRequest tpRechargeRequest,BindingResult bindingResult) {
        // The Insert-group validation result is handed to the inherited hasError before any work
        // is done.
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        TopRechargeCondition topRechargeCondition = new TopRechargeCondition();
        // Spring copies the same-named properties from the request. merchantId is set afterwards,
        // so any copied value is replaced by the logged-in merchant.
        org.springframework.beans.BeanUtils.copyProperties(tpRechargeRequest, topRechargeCondition);
        topRechargeCondition.setMerchantId(merchantId);
        mbrRechargeRuleQuery.topRecharge(topRechargeCondition);
        return com.brivitra.microservice.common.ResponseUtils.success(true);
    }

    /**
     * 修改 充值入口功能(h5表单)
     * @param status 1 是 0 否
     */
    @PostMapping(value = "/stored-func-toc/{status}")
    @Login
    @ApiOperation(value = "修改h5会员中心充值入口开关，（1：是  0：否）")
    public com.brivitra.microservice.common.Response<Boolean> updateStoredFuncToc(@PathVariable @ApiParam(value = "开关状态",required = true) Byte status){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        StoredFuncTocCommand command = new StoredFuncTocCommand();
        command.setMerchantId(user.getMerchantId());
        // The path status is passed through unchanged. The 1/0 convention is not range-checked
        // here.
        command.setStatus(status);
        mbrConfigService.storedFuncTocSwitch(command);
        return com.brivitra.microservice.common.ResponseUtils.success(true);
    }

    /**
     * 获取 充值入口功能(h5表单)
     */
    @GetMapping(value = "/get-stored-func-toc")
    @Login
    @ApiOperation(value = "获取h5会员中心充值入口开关")
    public com.brivitra.microservice.common.Response<Boolean> getStoredFuncToc(){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrConfigDTO dto = mbrConfigService.getByMerchantId(user.getMerchantId());
        // It defaults to true when the merchant has no config record.
        Boolean status = true;
        if(null != dto){
            // Otherwise it is true only when storedFuncToc equals Const.ENABLE. A null
            // storedFuncToc gives false, because equals(null) returns false.
            status = Const.ENABLE.equals(dto.getStoredFuncToc());
        }
        return com.brivitra.microservice.common.ResponseUtils.success(status);
    }
}
