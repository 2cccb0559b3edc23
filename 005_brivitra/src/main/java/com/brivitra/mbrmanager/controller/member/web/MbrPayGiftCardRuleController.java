/*
 * Exposes create, query and update endpoints for a merchant's pay-gift-card rule. Each endpoint
 * reads the logged-in user from ThreadContext under "current_login_user_key", asserts that the
 * user is present and wraps the user's merchant id in MerchantId, which scopes the rule to that
 * merchant. Writes copy request fields into a command for MbrPayGiftCardRuleApplication. The query
 * builds a condition for MbrPayGiftCardRuleQuery.searchRule and converts the resulting DTO into a
 * response that carries its times as epoch milliseconds.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.CreatePayGiftCardRuleRequest;
import com.brivitra.mbrmanager.request.member.web.ModifyPayGiftCardRuleRequest;
import com.brivitra.mbrmanager.response.member.web.MbrPayGiftCardRuleResponse;
import com.brivitra.member.application.MbrPayGiftCardRuleApplication;
import com.brivitra.member.application.command.CreatePayGiftCardRuleCommand;
import com.brivitra.member.application.command.ModifyPayGiftCardRuleCommand;
import com.brivitra.member.query.MbrPayGiftCardRuleQuery;
import com.brivitra.member.query.condition.QueryPayGiftCardRuleConfition;
import com.brivitra.member.query.dto.MbrPayGiftCardRuleDTO;
import com.brivitra.member.share.merchant.MerchantId;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@Api(value = "MbrPayGiftCardRuleController", tags = "支付即会员规则", description = "MbrPayGiftCardRuleController")
@RestController
@RequestMapping(value = "/api/mbr/pay-gift-card-rule", produces = MediaType.APPLICATION_JSON_VALUE)
public class MbrPayGiftCardRuleController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(MbrPayGiftCardRuleController.class);

    @Autowired
    private MbrPayGiftCardRuleQuery mbrPayGiftCardRuleQuery;

    @Autowired
    private MbrPayGiftCardRuleApplication mbrPayGiftCardRuleApplication;


    @ApiOperation("创建支付即会员规则")
    @PostMapping("/create")
    @Login
    public Response createPayGiftCardRule(@ApiIgnore HttpSession session,
                                          @Validated @RequestBody CreatePayGiftCardRuleRequest createPayGiftCardRuleRequest) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Assert.notNull throws IllegalArgumentException with this message when no user is bound,
        // before any command is built.
        Assert.notNull(user,"当前登陆用户不存在");
        Long merchantId = user.getMerchantId();
        CreatePayGiftCardRuleCommand command = new CreatePayGiftCardRuleCommand();
        command.setBeginTime(createPayGiftCardRuleRequest.getBeginTime());
        command.setEndTime(createPayGiftCardRuleRequest.getEndTime());
        command.setGetChannelList(createPayGiftCardRuleRequest.getGetChannelList());
        command.setLeastCost(createPayGiftCardRuleRequest.getLeastCost());
        // The merchant is taken from the logged-in user rather than from the request body.
        command.setMerchantId(new MerchantId(merchantId));
        mbrPayGiftCardRuleApplication.createPayGiftCardRule(command);
        return ResponseUtils.success();
    }

    @ApiOperation("查询支付即会员规则")
    @GetMapping("/query")
    @Login
    public UnderlineResponse<MbrPayGiftCardRuleResponse> queryPayGiftCardRule(@ApiIgnore HttpSession session) throws Exception {
        QueryPayGiftCardRuleConfition queryPayGiftCardRuleConfition = new QueryPayGiftCardRuleConfition();
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Assert.notNull(user,"当前登陆用户不存在");
        Long merchantId = user.getMerchantId();
        // Only the query endpoint also asserts the merchant id itself before wrapping it.
        Assert.notNull(merchantId,"商户id不存在");
        queryPayGiftCardRuleConfition.setMerchantId(new MerchantId(merchantId));
        MbrPayGiftCardRuleDTO mbrPayGiftCardRuleDTO = mbrPayGiftCardRuleQuery.searchRule(queryPayGiftCardRuleConfition);
        MbrPayGiftCardRuleResponse mbrPayGiftCardRuleResponse = new MbrPayGiftCardRuleResponse();
        // Matching properties are copied first. The begin and end times are then set explicitly,
        // because the response holds them as numbers rather than Dates.
        CJBeanUtils.convertBean(mbrPayGiftCardRuleDTO,mbrPayGiftCardRuleResponse);
        // Each time is sent as Date.getTime() milliseconds, so a time one second after the epoch
        // becomes 1000. The guards leave a field unset when the DTO or its time is null.
        if(mbrPayGiftCardRuleDTO!=null&&mbrPayGiftCardRuleDTO.getBeginTime()!=null){
            mbrPayGiftCardRuleResponse.setBeginTime(mbrPayGiftCardRuleDTO.getBeginTime().getTime());
        }
        if(mbrPayGiftCardRuleDTO!=null&&mbrPayGiftCardRuleDTO.getEndTime()!=null){
            mbrPayGiftCardRuleResponse.setEndTime(mbrPayGiftCardRuleDTO.getEndTime().getTime());
        }
        // Casting through Object lets the Response return type compile as UnderlineResponse. At
        // runtime the cast succeeds only if the object returned by ResponseUtils.success is an
        // UnderlineResponse.
        return (UnderlineResponse<MbrPayGiftCardRuleResponse>) (Object) ResponseUtils.success(mbrPayGiftCardRuleResponse);
    }


    @ApiOperation("修改支付即会员规则")
    @PutMapping("/updata")
    @Login
    public Response updataPayGiftCardRule(@ApiIgnore HttpSession session,
                                          @Validated @RequestBody ModifyPayGiftCardRuleRequest modifyPayGiftCardRuleRequest) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Assert.notNull(user,"当前登陆用户不存在");
        Long merchantId = user.getMerchantId();
        ModifyPayGiftCardRuleCommand command = new ModifyPayGiftCardRuleCommand();
        // Update differs from create only by carrying the rule id from the request's id field, and
        // the merchant again comes from the logged-in user.
        command.setRuleId(modifyPayGiftCardRuleRequest.getId());
        command.setBeginTime(modifyPayGiftCardRuleRequest.getBeginTime());
        command.setEndTime(modifyPayGiftCardRuleRequest.getEndTime());
        command.setGetChannelList(modifyPayGiftCardRuleRequest.getGetChannelList());
        command.setLeastCost(modifyPayGiftCardRuleRequest.getLeastCost());
        command.setMerchantId(new MerchantId(merchantId));
        mbrPayGiftCardRuleApplication.updatePayGiftCardRule(command);
        return ResponseUtils.success();
    }
}
