/*
 * Serves a merchant's cumulative-consumption points rule. One endpoint returns the rule together
 * with the merchant's member configuration, and the other creates or updates the rule. Both take
 * the merchant id from the logged-in user held in a thread context under "current_login_user_key"
 * and never from the request body, so a request cannot pick another merchant.
 */
package com.brivitra.member.manager.web.web.score.controller;

import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.ddd.query.MbrConfigQuery;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.application.MbrScoreGrandTotalRuleApplication;
import com.brivitra.member.business.score.ddd.application.command.ModifyScoreGrandTotalRuleCommand;
import com.brivitra.member.business.score.ddd.query.MbrScoreGrandTotalRuleQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.score.request.ModifyScoreGrandRuleRequest;
import com.brivitra.member.manager.web.web.score.response.QueryScoreGrantRuleResponse;
import com.sun.jmx.snmp.ThreadContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/score-grant-rule", produces = "application/json")
public class MbrScoreGrandTotalRuleController extends BaseController {

    /**
     * Applies the create-or-update command built in modify.
     */
    @Autowired
    private MbrScoreGrandTotalRuleApplication mbrScoreGrandTotalRuleApplication;

    /**
     * Looks up the merchant's cumulative rule for the read endpoint.
     */
    @Autowired
    private MbrScoreGrandTotalRuleQuery mbrScoreGrandTotalRuleQuery;

    /**
     * Supplies the merchant's member configuration, returned alongside the rule.
     */
    @Autowired
    private MbrConfigQuery mbrConfigQuery;



    /**
     * 查询累计消费积分规则及会员配置
     */
    @RequestMapping(value= "")
    @Login
    @Permissions(value = "50023")
    public Response queryScoreGrantRule(){

        // Reading the merchant id fails on null if no user is stored under this key.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The rule and the configuration are fetched separately with the same merchant id, then
        // combined into one response.
        InMbrScoreGrandTotalRule scoreGrandTotalRule = mbrScoreGrandTotalRuleQuery.queryScoreGrandTotalRuleByMerchantId(user.getMerchantId());
        InMbrConfig inMbrConfig = mbrConfigQuery.queryByMerchantId(user.getMerchantId());
        QueryScoreGrantRuleResponse response = new QueryScoreGrantRuleResponse();
        response.setConfig(inMbrConfig);
        response.setScoreGrandTotalRule(scoreGrandTotalRule);

        // Returns both objects in a single response, so the client needs only one request for the
        // settings page.
        return ResponseUtils.successCamel(response);
    }

    /**
     * 新增或者修改累计消费积分规则
     */
    @RequestMapping(value= "/modify")
    @Login
    @Permissions(value = "50021")
    public Response modify(@Validated @RequestBody ModifyScoreGrandRuleRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyScoreGrandTotalRuleCommand command = new ModifyScoreGrandTotalRuleCommand();
        // The merchant comes from the logged-in user, not the request, so the command always
        // targets the caller's own rule.
        command.setMerchantId(user.getMerchantId());
        // Only the fields set here reach the command; any other request field is ignored.
        command.setAmount(request.getAmount());
        command.setScore(request.getScore());
        // 关注公众号赠送积分
        command.setSubscribePnGiftScore(request.getSubscribePnGiftScore());
        // 卡券消费发放积分
        command.setCardConsumerGrantScore(request.getCardConsumerGrantScore());
        // One call covers both cases, so the client uses the same request whether or not a rule
        // already exists.
        mbrScoreGrandTotalRuleApplication.addAndModify(command);

        return ResponseUtils.successCamel();
    }


}
