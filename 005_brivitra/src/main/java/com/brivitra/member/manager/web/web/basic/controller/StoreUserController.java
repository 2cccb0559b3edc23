/*
 * Returns the store records and staff for one store id to a logged-in merchant. The merchant id
 * comes from the thread's context, not from the request, and both queries receive it. The two
 * lists are then wrapped in one response object and returned through the shared success wrapper.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.UserDTO;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.response.StoreAndUserResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description : 查询门店与员工
 */
@Api("查询门店和员工")
@RestController
@RequestMapping("/api/mbr/merchant")
public class StoreUserController {
 /**
  * Spring injects this query service, which performs both lookups below.
  */
 @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;
 @ApiOperation("查询员工和门店")
 @Login
 @GetMapping("/store-user/{storeId}")
 public Response findStoreAndUser(@PathVariable("storeId")Long storeId){
        // Reads the login user stored under this key in the thread's context. It must be set
        // before this method runs, because the value is cast and dereferenced without a check.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        List<StoreDTO> store = merchantUserInfoQuery.findStore(storeId, user.getMerchantId());
        List<UserDTO> users = merchantUserInfoQuery.findUser(storeId, user.getMerchantId());
        StoreAndUserResponse response = new StoreAndUserResponse();
        response.setStores(store);
        response.setUsers(users);
        return ResponseUtils.success(response);
 }
}
