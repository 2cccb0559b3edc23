/*
 * Exposes the merchant's member card configuration over HTTP: create, read the detail and update.
 * Each handler first reads the logged-in user from the thread context under the key
 * "current_login_user_key" and scopes the work to that user's merchant id. Writes go through
 * MbrCardApplication as command objects, and reads go through MbrCardQuery. Update also uses the
 * query side first, to check that the configuration being changed belongs to the caller's
 * merchant.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.basic.ddd.query.dto.MbrConfigDTO;
import com.brivitra.member.business.coupon.ddd.application.MbrCardApplication;
import com.brivitra.member.business.coupon.ddd.application.command.CreateCardCommand;
import com.brivitra.member.business.coupon.ddd.application.command.UpdateCardCommand;
import com.brivitra.member.business.coupon.ddd.query.MbrCardQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.CreateMbrConfigRequest;
import com.brivitra.member.manager.web.web.basic.request.ModifyMbrConfigRequest;
import com.brivitra.member.manager.web.web.basic.response.MbrConfigResponse;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 会员卡配置
 */
@Api(value = "MbrConfigController", tags = "会员卡信息", description = "MbrConfigController")
@RestController
@RequestMapping(value = "/api/mbr/config", produces = "application/json")
public class MbrConfigController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(MbrConfigController.class);

    /**
     * 会员卡
     */
    private final MbrCardApplication mbrCardApplication;

    /**
     * 会员卡查询
     */
    private final MbrCardQuery mbrCardQuery;

    /**
     * Both collaborators come in through the constructor, so the final fields are set once and
     * shared by all requests.
     */
    @Autowired
    public MbrConfigController(MbrCardApplication mbrCardApplication, MbrCardQuery mbrCardQuery) {
        this.mbrCardApplication = mbrCardApplication;
        this.mbrCardQuery = mbrCardQuery;
    }


    /**
     * 添加会员卡信息
     */
    @PostMapping(value = "/create")
    @ApiOperation(value = "添加会员卡基础信息")
    @Login
    public Response createMbrCardConfig(@ApiIgnore HttpSession session,
                                        @Validated @RequestBody CreateMbrConfigRequest request) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        CreateCardCommand command = new CreateCardCommand();
        // After the bean conversion, the callback sets the merchant id from the logged-in user, so
        // the created card is tied to the caller's merchant.
        BeanUtils.convertBean(request, command, (re, co) -> {
            co.setMerchantId(merchantId);
        });

        mbrCardApplication.createCard(command);

        return ResponseUtils.success();

    }


    /**
     * 查询会员卡详情
     */
    @GetMapping(value = "/search-detail")
    @ApiOperation(value = "查询会员卡基础信息")
    @Login
    public UnderlineResponse<MbrConfigResponse> searchMbrCardConfigDetail(
            @ApiIgnore HttpSession session) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Each merchant is looked up for a single configuration, so no id is taken from the
        // request.
        MbrConfigDTO mbrConfigDTO = mbrCardQuery.searchCardDetail(user.getMerchantId());
        MbrConfigResponse response = new MbrConfigResponse();
        BeanUtils.convertBean(mbrConfigDTO, response, (dto, res) -> {
            // A gift score of 0 is sent as an empty string and any other value as its integer
            // text. For example, 0 becomes "" and 15 becomes "15".
            res.setGiftScore(0 == dto.getGiftScore().intValue() ? "" : dto.getGiftScore().intValue() + "");
        });

        return (UnderlineResponse) ResponseUtils.success(response);
    }



    @PutMapping(value = "/update")
    @ApiOperation(value = "修改会员卡配置")
    @Login
    public Response updataMbrConfig(
            @ApiIgnore HttpSession session, @Validated @RequestBody ModifyMbrConfigRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrConfigDTO own = mbrCardQuery.searchCardDetail(user.getMerchantId());
        // This ownership guard runs before any write. If the merchant has no configuration, or its
        // id differs from the one in the request (for example, own id 7 and request id 8), an
        // error is returned and updateCard is never called.
        if (own == null || !Objects.equals(own.getMbrConfigId(), request.getMbrConfigId())) {
            return ResponseUtils.error("", "会员卡配置不存在");
        }
        UpdateCardCommand command = new UpdateCardCommand();
        // The command is filled only from the request body. The guard above is what ties the
        // configuration id to the caller's merchant.
        BeanUtils.convertBean(request, command);
        mbrCardApplication.updateCard(command);

        return ResponseUtils.success();
    }
}
