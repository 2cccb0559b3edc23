/*
 * Exposes the merchant-facing recharge-rule endpoints under /api/mbr/stored. They list rules with
 * generated labels, create, enable, disable and delete rules, read and toggle the merchant's
 * custom recharge setting, and pick the rule with the largest cash gift. Reads go through
 * MbrRechargeRuleQuery and writes through MbrRechargeRuleApplication; MbrCouponQuery is used only
 * to name a coupon attached to a new rule. Most handlers take the merchant id from the
 * ThreadLocalUser stored in ThreadContext under current_login_user_key rather than from the
 * request body, while getMaxGiftRule takes it as a request parameter.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.BeanUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.CreateStoredRulesRequest;
import com.brivitra.mbrmanager.request.member.web.DeleteStoredRuleRequest;
import com.brivitra.mbrmanager.request.member.web.DisableStoredRulesRequest;
import com.brivitra.mbrmanager.request.member.web.EnableStoredRulesRequest;
import com.brivitra.mbrmanager.response.member.web.CustomRechargeResponse;
import com.brivitra.mbrmanager.response.member.web.StoredRulesListForMerchantResponse;
import com.brivitra.member.application.MbrRechargeRuleApplication;
import com.brivitra.member.application.command.CreateRechargeRuleCommand;
import com.brivitra.member.application.command.DeleteRechargeRuleCommand;
import com.brivitra.member.application.command.DisableRechargeRuleCommand;
import com.brivitra.member.application.command.EnableRechargeRuleCommand;
import com.brivitra.member.query.MbrCouponQuery;
import com.brivitra.member.query.MbrRechargeRuleQuery;
import com.brivitra.member.query.dal.model.MbrCouponDetail;
import com.brivitra.member.query.dal.model.RechargeRuleList;
import com.brivitra.member.query.dto.CustomRechargeDTO;
import com.brivitra.member.query.dto.RechargeRuleListForMerchantDTO;
import com.brivitra.member.share.coupon.model.MbrCouponType;
import com.brivitra.member.share.stored.model.MbrGiftType;
import com.sun.jmx.snmp.ThreadContext;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 〈功能〉 充值规则相关
 */
@RestController
@RequestMapping(value = "/api/mbr/stored", produces={"application/json"})
public class MbrRechargeRuleController extends BaseController{

    // Read side: serves the merchant rule list, the custom-recharge setting and the raw rule list
    // used by getMaxGiftRule.
    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;
    // Write side: every create, enable, disable, delete, open and close action goes through here
    // as a command or a merchant id.
    @Autowired
    private MbrRechargeRuleApplication mbrRechargeRuleApplication;
    // Consulted only by createStoredRules, and only when the gift is a coupon.
    @Autowired
    private MbrCouponQuery mbrCouponQuery;



    /**
     * 功能描述: <br>
     * 〈充值规则列表〉
     */
    @RequestMapping("/searchStoredRulesList")
    @Login
    public Response searchStoredRulesList() {
        // Needs a user entry stored under this key earlier in the same thread; its merchant id is
        // the only input to the query.
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        List<RechargeRuleListForMerchantDTO> list = mbrRechargeRuleQuery.queryRulesListForMerchant(user.getMerchantId());
        // Each DTO is converted to a response and ruleName is then set on the target from the
        // source's amounts and gift type.
        List<StoredRulesListForMerchantResponse> responses = BeanUtils.convertCollection(list,StoredRulesListForMerchantResponse.class,(s,t)->{
            String ruleName;
            // Cash gifts use giftAmount and score gifts use giftScore; any other type falls
            // through to the coupon text. For example, amount 100 with gift amount 20 yields
            // 充100元赠送20元.
            if(MbrGiftType.AMOUNT.value == s.getGiftType()){
                ruleName= "充" + s.getAmount() + "元赠送" + s.getGiftAmount() + "元";
            }else if(MbrGiftType.SCROE.value == s.getGiftType()){
                ruleName= "充" + s.getAmount() + "元赠送" + s.getGiftScore() + "积分";
            }else{
                ruleName= "充" + s.getAmount() + "元赠送" + s.getGiftCoupon();
            }
            t.setRuleName(ruleName);
        });

        // The converted list is returned under the key storedRulesList.
        return ResponseUtils.success("storedRulesList",responses);
    }


    /**
     * 功能描述: <br>
     * 〈新建充值规则〉
     * @param : rulesRequest
     * @throws Exception
     */
    @RequestMapping("/createStoredRule")
    @Login
    public Response createStoredRules(@RequestBody @Validated CreateStoredRulesRequest rulesRequest) throws Exception{
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        String name = null;
        //校验卡券信息
        if(rulesRequest.getGiftType().byteValue() == MbrGiftType.COUPON.value){
            MbrCouponDetail couponDetail = mbrCouponQuery.getMbrCouponDetailInfo(rulesRequest.getCouponNumber());
            if(null == couponDetail){
                // An unknown coupon number stops creation before any command is built, so nothing
                // is written.
                throw new BaseException("","卡券不存在");
            }
            MbrCouponType type = MbrCouponType.getType(couponDetail.getType());
            // The coupon label stored with the rule depends on the coupon type; a type not handled
            // below leaves name null.
            switch (type){
                case EXCHANGE_COUPON:
                    //兑换券
                    name = couponDetail.getName();
                    break;
                case ONSALE_COUPONS:
                    //折扣券
                    name = couponDetail.getAmount()+ "折折扣券";
                    break;
                case CASH_COUPON:
                    //代金券
                    name = couponDetail.getAmount().stripTrailingZeros().toEngineeringString()+"元代金券";
                    break;
                default:
                    break;
            }
        }
        // The constructor arguments are positional, so their order must match it. The merchant id
        // comes from the thread-context user, not from the request.
        CreateRechargeRuleCommand command = new CreateRechargeRuleCommand(
               rulesRequest.getName(),
                rulesRequest.getAmount(),
                rulesRequest.getGiftScore(),
                rulesRequest.getGiftAmount(),
                rulesRequest.getCouponNumber(),
                name,
                rulesRequest.getEnable(),
                rulesRequest.getGiftType(),
                user.getMerchantId()
        );
        mbrRechargeRuleApplication.createRechargeRule(command);
        return ResponseUtils.success();
    }



    /**
     * 功能描述: <br>
     * 〈启用充值规则〉
     * @param : rulesRequest
     * @throws Exception
     */
    @RequestMapping("/enableStoredRules")
    @Login
    public Response enableStoredRules(@RequestBody @Validated EnableStoredRulesRequest rulesRequest, HttpSession session) throws Exception{
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Only the enable flag and the rule id come from the request body; the merchant id is
        // taken from the logged-in user.
        EnableRechargeRuleCommand command =  new EnableRechargeRuleCommand(
                rulesRequest.getEnable(),
                rulesRequest.getStoredRulesId(),
                user.getMerchantId()
        ) ;
        mbrRechargeRuleApplication.enableRechargeRule(command);
        return ResponseUtils.success();
    }


    /**
     * 功能描述: <br>
     * 〈禁用充值规则〉
     * @param : rulesRequest
     * @throws Exception
     */
    @RequestMapping("/disableStoredRules")
    @Login
    public Response disableStoredRules(@RequestBody  @Validated DisableStoredRulesRequest rulesRequest, HttpSession session) throws Exception{
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Built the same way as the enable command: request flag and rule id, plus the merchant id
        // of the thread-context user.
        DisableRechargeRuleCommand command = new DisableRechargeRuleCommand(rulesRequest.getEnable(),
                rulesRequest.getStoredRulesId(),
                user.getMerchantId());
        mbrRechargeRuleApplication.disableRechargeRule(command);
        return ResponseUtils.success();
    }



    /**
     * 功能描述: <br>
     * 〈删除充值规则〉
     * @param : ruleRequest
     * @throws Exception
     */
    @RequestMapping("/deleteStoredRules")
    @Login
    public Response deleteStoredRules(@RequestBody @Validated DeleteStoredRuleRequest ruleRequest,HttpSession session)throws Exception{
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Same three inputs as the enable and disable commands, handed to delRechargeRule.
        DeleteRechargeRuleCommand command = new DeleteRechargeRuleCommand(ruleRequest.getEnable(),
                ruleRequest.getStoredRulesId(),
                user.getMerchantId());
        mbrRechargeRuleApplication.delRechargeRule(command);
        return ResponseUtils.success();
    }


    /**
     * 功能描述: <br>
     * 〈获取当前商家自定义充值配置〉
     * @param : session
     */

    @RequestMapping("/checkRulesOpen")
    @Login
    public Response searchRulesOpenStatus(HttpSession session)  {
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // The query result is copied onto a fresh CustomRechargeResponse through
        // CJBeanUtils.convertBean, and that response object is returned.
        CustomRechargeDTO dto = mbrRechargeRuleQuery.checkRulesOpen(user.getMerchantId());
        CustomRechargeResponse rulesOpenStatus = new CustomRechargeResponse();
        CJBeanUtils.convertBean(dto,rulesOpenStatus);
        return ResponseUtils.success(rulesOpenStatus);
    }



    /**
     * 功能描述: <br>
     * 〈开启商家自定义充值赠送功能〉
     * @param : session
     */


    @RequestMapping("/openCustomRecharge")
    @Login
    public Response openCustomRecharge(HttpSession session)  {
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Reads no request body; the merchant of the thread-context user is the only input.
        mbrRechargeRuleApplication.openRechargeRule(user.getMerchantId());
        return ResponseUtils.success();
    }


    /**
     * 功能描述: <br>
     * 〈关闭自定义充值赠送功能〉
     * @param : session
     * @throws Exception
     */
    @RequestMapping("/closeCustomRecharge")
    public Response closeCustomRecharge(HttpSession session) throws Exception{
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Counterpart of openCustomRecharge, switching the feature off for the merchant of the
        // thread-context user.
        mbrRechargeRuleApplication.closeRechargeRule(user.getMerchantId());
        return ResponseUtils.success();
    }


    /**
     * 功能描述: <br>
     * 〈获取赠送份额最大的充值规则〉
     *
     * @param merchantId 商户id
     * @return com.brivitra.commons.response.Response
     */
    @RequestMapping("/gift-amount-max-name")
    public Response getMaxGiftRule(Long merchantId){
        // merchantId is bound from the request parameter of that name. Only cash-gift rules are
        // kept and sorted by giftAmount descending. The sort is stable, so among equal gifts the
        // first in query order wins; with gifts 20 and 50, the 50 rule is chosen.
        List<RechargeRuleList> ruleLists = mbrRechargeRuleQuery.queryRulesList(merchantId);

        //获取赠送份额最大的规则
        Optional<RechargeRuleList> optional = ruleLists.stream()
                .filter(r->r.getGiftType() == MbrGiftType.AMOUNT.value)
                .sorted(Comparator.comparing(r->r.getGiftAmount(),Comparator.reverseOrder()))
                .findFirst();

        // Overwrites the chosen rule's name in place; toPlainString after stripTrailingZeros turns
        // amount 300.00 and gift 50.00 into 充300元送50元.
        optional.ifPresent(o->{
            o.setName("充"+o.getAmount().stripTrailingZeros().toPlainString()+"元送"
            +o.getGiftAmount().stripTrailingZeros().toPlainString()+"元");
        });

        // When no cash-gift rule exists, the response still succeeds, with null as its data.
        return ResponseUtils.success(optional.orElse(null));
    }



}
