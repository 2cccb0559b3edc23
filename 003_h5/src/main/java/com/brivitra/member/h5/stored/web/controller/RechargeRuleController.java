/*
 * Serves a merchant's recharge rules to H5 members. searchStoredRulesList turns each rule's
 * BigDecimal amounts into plain strings and moves the amount-gift rule with the largest gift
 * amount to the front. checkRulesOpen copies the merchant's custom-recharge status into a response
 * bean. getGiftAmountMax returns the best rule for an explicit merchant id, or for the logged-in
 * member's merchant when no id is given.
 */
package com.brivitra.member.h5.stored.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.query.MbrConfigQuery;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.business.stored.ddd.domain.service.MbrRechargeRuleService;
import com.brivitra.member.business.stored.ddd.query.MbrRechargeRuleQuery;
import com.brivitra.member.business.stored.ddd.query.dto.CustomRechargeDTO;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.response.CustomRechargeResponse;
import com.brivitra.member.h5.stored.web.response.StoredRulesListResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>充值规则接口</p>
 */
@Api(tags = "C端充值规则接口")
@RestController
@RequestMapping(value = "/h5/recharge-rule" ,produces = MediaType.APPLICATION_JSON_VALUE)
public class RechargeRuleController extends BaseController {
    @Autowired
    private MbrRechargeRuleQuery mbrRechargeRuleQuery;
    @Autowired
    private MbrCouponQuery mbrCouponQuery;
    @Autowired
    private MbrConfigQuery mbrConfigQuery;
    @Autowired
    private MbrRechargeRuleService mbrRechargeRuleService;



    @RequestMapping("/search-list")
    @ResponseBody
    @Login
    @ApiOperation(value = "通过商户ID查询商户信息")
    public Response searchStoredRulesList(HttpServletRequest request) {
        MbrUserContext memeberValue = (MbrUserContext) CurrentThreadContext.getCurrentUser();

        //所有充值规则
        List<RechargeRuleList> storedRulesLists = mbrRechargeRuleQuery.queryRulesList(memeberValue.getMerchantId());
        // Each value is rendered with stripTrailingZeros().toPlainString(), so 100.00 becomes
        // "100" rather than "1E+2", and 12.50 becomes "12.5". Null gift values become "", while
        // amount is expected to be non-null.
        List<StoredRulesListResponse> responseList = storedRulesLists.stream().map(o -> {
            StoredRulesListResponse r = new StoredRulesListResponse();
            // These three properties are left out of the copy because they are set below as
            // formatted strings.
            BeanUtils.copyProperties(o,r,"amount","giftScore","giftAmount");
            //有小数点的bug
            r.setAmount(o.getAmount().stripTrailingZeros().toPlainString());
            r.setGiftScore(o.getGiftScore() == null ? "" : o.getGiftScore().stripTrailingZeros().toPlainString());
            r.setGiftAmount(o.getGiftAmount() == null ? "": o.getGiftAmount().stripTrailingZeros().toPlainString());
            return r;
        }).collect(Collectors.toList());

        //排序,赠送金额 降序
        Optional<StoredRulesListResponse> optional = responseList.stream()
                .filter(r -> r.getGiftType().intValue() == MbrGiftType.AMOUNT.value)
                .sorted(Comparator.comparing(r -> r.getGiftAmount().isEmpty() ? BigDecimal.ZERO : new BigDecimal(r.getGiftAmount()), Comparator.reverseOrder()))
                .findFirst();
        // Only AMOUNT-type rules compete, with "" counted as zero. For gift amounts "5", "20" and
        // "", the "20" rule wins. On a tie, the stable sort keeps the earlier rule in list order.
        if(optional.isPresent()){
            //第一位
            StoredRulesListResponse maxRule = optional.get();

            // The winner is removed by id and reinserted at index 0, so every other rule keeps the
            // order the query returned.
            responseList = responseList.stream()
                    .filter(o-> !Objects.equals(maxRule.getId(),o.getId()) )
                    .collect(Collectors.toList());
            //把第一位插入到开始位置
            responseList.add(0,maxRule);
        }

        // The list is returned under the key "storedRulesList".
        return ResponseUtils.success("storedRulesList",responseList);
    }


    @RequestMapping("/check-rule-open")
    @ResponseBody
    @Login
    public Response checkRulesOpen(HttpServletRequest request) {
        MbrUserContext memeberValue = (MbrUserContext) CurrentThreadContext.getCurrentUser();

        CustomRechargeDTO dto = mbrRechargeRuleQuery.checkRulesOpen(memeberValue.getMerchantId());
        CustomRechargeResponse rulesOpenStatus = new CustomRechargeResponse();
        // Uses the project's own BeanUtils.convertBean rather than Spring's copyProperties to fill
        // the response from the query DTO.
        com.brivitra.member.h5.common.utils.BeanUtils.convertBean(dto,rulesOpenStatus);
        return ResponseUtils.success(rulesOpenStatus);
    }


    /**
     * @Description 获取赠送金额最高的充值规则
     * @Param merchantId 商户ID,为0时取当前登录用户的商户
     */
    @RequestMapping(value = "/gift-amount-max-name")
    @ResponseBody
    public Response getGiftAmountMax(HttpServletRequest request, @RequestParam(required = false, defaultValue = "0") Long merchantId){
        // This endpoint has no @Login, so currentUserContext may return null when no member is
        // logged in.
        Long mid = null;
        MbrUserContext user = loginService.currentUserContext();
        // merchantId defaults to 0, so it is never null. Any non-zero id is used as given, while 0
        // means "use the logged-in member's merchant" and fails when nobody is logged in.
        if(merchantId != 0){
            mid = merchantId;
        }else{
            if(null ==user){
                throw new BaseException("","未知商户?");
            }
            mid = user.getMerchantId();
        }
        return ResponseUtils.success(mbrRechargeRuleService.bestRechargeRuleInfo(mid));
    }

}
