/*
 * Exposes JSON endpoints under /api/mbr/score-grant-rule for reading and saving one merchant's
 * score grant settings. The read endpoint looks up the grand total rule and the merchant config
 * using the same merchant id and returns both in one response. The modify endpoint copies each
 * setting field by field from the validated request into a command. It sets the merchant id from
 * the user stored on the thread under "current_login_user_key" and passes the command to
 * addAndModify.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.interceptor.Permissions;
import com.brivitra.mbrmanager.request.member.web.ModifyScoreGrandRuleRequest;
import com.brivitra.mbrmanager.response.member.web.QueryScoreGrantRuleResponse;
import com.brivitra.member.application.MbrScoreGrandTotalRuleApplication;
import com.brivitra.member.application.command.ModifyScoreGrandTotalRuleCommand;
import com.brivitra.member.dao.mapper.model.InMbrConfig;
import com.brivitra.member.dao.mapper.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.query.MbrConfigQuery;
import com.brivitra.member.query.MbrScoreGrandTotalRuleQuery;
import com.sun.jmx.snmp.ThreadContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/score-grant-rule", produces = MediaType.APPLICATION_JSON_VALUE)
public class MbrScoreGrandTotalRuleController extends BaseController {

    @Autowired
    private MbrScoreGrandTotalRuleApplication mbrScoreGrandTotalRuleApplication;

    @Autowired
    private MbrScoreGrandTotalRuleQuery mbrScoreGrandTotalRuleQuery;

    @Autowired
    private MbrConfigQuery mbrConfigQuery;

    @RequestMapping("")
    @Login
    @Permissions("50023")
    public Response queryScoreGrantRule() {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Both lookups use the merchant id of the logged-in user, so the response never mixes data
        // from two merchants.
        InMbrScoreGrandTotalRule scoreGrandTotalRule = mbrScoreGrandTotalRuleQuery.queryScoreGrandTotalRuleByMerchantId(user.getMerchantId());
        InMbrConfig inMbrConfig = mbrConfigQuery.queryByMerchantId(user.getMerchantId());
        QueryScoreGrantRuleResponse response = new QueryScoreGrantRuleResponse();
        response.setConfig(inMbrConfig);
        response.setScoreGrandTotalRule(scoreGrandTotalRule);
        return ResponseUtils.successCamel(response);
    }

    @RequestMapping("/modify")
    @Login
    @Permissions("50021")
    public Response modify(@Validated @RequestBody ModifyScoreGrandRuleRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyScoreGrandTotalRuleCommand command = new ModifyScoreGrandTotalRuleCommand();
        // The merchant id is taken from the thread user instead of the request, so a caller can
        // only change their own merchant's rule.
        command.setMerchantId(user.getMerchantId());
        // Only these four request fields are copied; any other request property does not reach the
        // command.
        command.setAmount(request.getAmount());
        command.setScore(request.getScore());
        command.setSubscribePnGiftScore(request.getSubscribePnGiftScore());
        command.setCardConsumerGrantScore(request.getCardConsumerGrantScore());
        // The controller does not check whether a rule already exists; a single addAndModify call
        // handles both cases for this merchant.
        mbrScoreGrandTotalRuleApplication.addAndModify(command);
        return ResponseUtils.successCamel();

    }
}
