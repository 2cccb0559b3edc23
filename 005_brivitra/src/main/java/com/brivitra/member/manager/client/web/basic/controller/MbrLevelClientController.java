/*
 * Returns the member levels of the logged-in user's merchant to client apps. The endpoint is
 * guarded by @Login and reads the current user from ThreadContext under a fixed key. It loads
 * level DTOs for that merchant and maps each one into a client response. Each level's optional
 * rule and equities become nested builder objects.
 */
package com.brivitra.member.manager.client.web.basic.controller;

import com.brivitra.member.business.basic.mvc.service.MbrLevelService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.response.MbrLevelClientResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Describe client会员等级
 */
@Api(value = "", tags = "会员等级管理")
@RestController
@RequestMapping(value = "/app/member/level", produces = "application/json")
public class MbrLevelClientController extends BaseController {

    private final static Logger log = LoggerFactory.getLogger(MbrLevelClientController.class);

    @Autowired
    private MbrLevelService mbrLevelService;  // 会员会员等级service

    /**
     * @Describe 查询所有会员等级列表
     */
    @ApiOperation("查询所有会员等级列表")
    @RequestMapping(value = "/find-list", method = RequestMethod.GET)
    @Login
    public Response<List<MbrLevelClientResponse>> findList(){
        // If no user is stored under this key, the next line throws a NullPointerException, which
        // ControllerExceptionHandler maps to code -1 with the exception's message if present and
        // short, or the generic text otherwise.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        List<MbrLevelDTO> list = mbrLevelService.findList(user.getMerchantId());
        // A null or empty list returns a success response with no data at all, not an empty list.
        if(!CollectionUtils.isEmpty(list)){
            // Fields are copied one to one in service order; no sorting or filtering takes place
            // here.
            List<MbrLevelClientResponse> mbrLevelList = list.stream().map(
                    e -> MbrLevelClientResponse.builder()
                            .id(e.getId())
                            .name(e.getName())
                            .sort(e.getSort())
                            .descriptian(e.getDescriptian())
                            .imageUrl(e.getImageUrl())
                            .rule(Optional.ofNullable(e.getRule()).map(r-> MbrLevelClientResponse.Rule.builder()
                                    .id(r.getId())
                                    .description(r.getDescription())
                                    .oneRechargeAmount(r.getOneRechargeAmount())
                                    .build())
                                    .orElse(null))
                            .equities(Optional.ofNullable(e.getEquities()).map(eq-> MbrLevelClientResponse.Equities.builder()
                                    .id(eq.getId())
                                    .discount(eq.getDiscount())
                                    .build())
                                    .orElse(null))
                            .build())
                    .collect(Collectors.toList());
            // The mapped list is returned in the same order as the service list, with one response
            // per DTO.
            return ResponseUtils.success(mbrLevelList);
        }
        return ResponseUtils.success();
    }

}
