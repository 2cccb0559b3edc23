/*
 * Serves a merchant's recharge rules to H5 clients. The list endpoint turns each rule's decimal
 * values into plain strings, turns missing gift values into empty strings, and moves the
 * amount-gift rule with the largest gift to the front. The status endpoint copies the merchant's
 * custom-recharge settings into a response bean. The max-gift endpoint works for a merchant ID
 * given as a parameter, or else for the logged-in user's merchant, and labels the winning rule
 * with a readable name. All three load rules through the same query service.
 */
package com.brivitra.member.stored.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.basic.web.controller.BaseController;
import com.brivitra.member.basic.web.interceptor.Login;
import com.brivitra.member.basic.web.response.CustomRechargeResponse;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.stored.ddd.query.MbrRechargeRuleQuery;
import com.brivitra.member.stored.ddd.query.dto.CustomRechargeDTO;
import com.brivitra.member.stored.web.response.StoredRulesListResponse;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员充值规则
 */
@RestController
@RequestMapping(value = "/h5/recharge-rule", produces = "application/json")
public class RechargeRuleController extends BaseController {

    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     *  查询充值列表
     */
    @RequestMapping(value = "/search-list")
    @ResponseBody
    @Login
    public Response searchStoredRulesList(HttpServletRequest request) {

        // The merchant comes from the per-thread user context rather than a request parameter, so
        // each member only sees their own merchant's rules.
        MbrUserContext memeberValue = (MbrUserContext)CurrentThreadContext.getCurrentUser();
        List<RechargeRuleList> storedRulesLists = mbrRechargeRuleQuery.queryRulesList(memeberValue.getMerchantId());
        List<StoredRulesListResponse> responseList = storedRulesLists.stream().map(o -> {
            StoredRulesListResponse r = new StoredRulesListResponse();
            // The three decimal fields are excluded from the copy because the response holds them
            // as strings; they are set by hand below, for example 100.00 becomes "100" and 1E+2
            // becomes "100".
            BeanUtils.copyProperties(o, r, "amount", "giftScore", "giftAmount");
            r.setAmount(o.getAmount().stripTrailingZeros().toPlainString());
            r.setGiftScore(o.getGiftScore() == null ? "" : o.getGiftScore().stripTrailingZeros().toPlainString());
            r.setGiftAmount(o.getGiftAmount() == null ? "" : o.getGiftAmount().stripTrailingZeros().toPlainString());
            return r;
        }).collect(Collectors.toList());

        //把面值最大的赠送规则放到最前面
        Optional<StoredRulesListResponse> optional = responseList.stream().filter(
                r -> r.getGiftType().intValue() == MbrGiftType.AMOUNT.value
        ).sorted(
                Comparator.comparing(r -> r.getGiftAmount().isEmpty() ? BigDecimal.ZERO : new BigDecimal(r.getGiftAmount()),Comparator.reverseOrder())
        ).findFirst();
        // The max rule is dropped by ID from the list and then reinserted at index 0, so it
        // appears once, first, and the other rules keep their order; with no amount-gift rule the
        // list is left as loaded.
        if(optional.isPresent()){
            StoredRulesListResponse maxRule = optional.get();
            responseList = responseList.stream().filter(o -> !Objects.equals(maxRule.getId(), o.getId())).collect(Collectors.toList());
            responseList.add(0, maxRule);
        }

        return ResponseUtils.success("storedRulesList", responseList);
    }

    /**
     * 检查充值自定义状态
     */
    @RequestMapping(value = "/check-rule-open")
    @ResponseBody
    @Login
    public Response checkRulesOpen(HttpServletRequest request) {

        MbrUserContext memeberValue = (MbrUserContext)CurrentThreadContext.getCurrentUser();
        CustomRechargeDTO dto = mbrRechargeRuleQuery.checkRulesOpen(memeberValue.getMerchantId());
        CustomRechargeResponse rulesOpenStatus = new CustomRechargeResponse();
        com.brivitra.member.common.utils.BeanUtils.convertBean(dto,rulesOpenStatus);

        return ResponseUtils.success(rulesOpenStatus);
    }

    /**
     * 获取赠送中 赠送面值最大的名称
     */
    @RequestMapping("/gift-amount-max-name")
    @ResponseBody
    public Response getGiftAmountMax(HttpServletRequest request,
                                     @RequestParam(required = false, defaultValue = "0") Long merchantId){

        //获取当前登录用户
        MbrUserContext user = this.loginService.currentUserContext();

        // A merchantId of 0, the default when the parameter is absent, means fall back to the
        // logged-in user; a non-zero value is used as given, even if a user is logged in.
        Long mid = null;
        if(merchantId != 0){
            mid = merchantId;
        } else {
            // This endpoint has no @Login, so the user may be null; with neither a parameter nor a
            // user there is no merchant to query.
            if(null == user){
                throw new BaseException("", "未知商户?");
            }
            mid = user.getMerchantId();
        }
        //查充值规则
        List<RechargeRuleList> ruleLists = this.mbrRechargeRuleQuery.queryRulesList(mid);
        //过滤并返回
        Optional<RechargeRuleList> optional = ruleLists.stream().filter(r -> {
            // Only amount-gift rules count, sorted by their BigDecimal gift in descending natural
            // order, so 10 and 10.0 tie and the first one found wins.
            return r.getGiftType().intValue() == MbrGiftType.AMOUNT.value;
        }).sorted(Comparator.comparing(r -> r.getGiftAmount(), Comparator.reverseOrder()) ).findFirst();
        // The name is written onto the rule object that is returned, for example amount 100.00 and
        // gift 20.0 give "充100元送20元".
        optional.ifPresent(o -> o.setName(
                "充"+o.getAmount().stripTrailingZeros().toPlainString() +"元送" + o.getGiftAmount().stripTrailingZeros().toPlainString()+"元"
        ));

        // The data is null when the merchant has no amount-gift rule.
        return ResponseUtils.success(optional.orElse(null));
    }
}
