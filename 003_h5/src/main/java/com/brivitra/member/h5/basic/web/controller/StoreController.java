/*
 * Returns the enabled stores of the logged-in member's merchant, reshaped for the H5 store list.
 * The merchant comes from the user held in the current thread context rather than from a request
 * parameter, and the method carries the @Login annotation.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.stored.web.response.StoreSearchResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/h5/store")
@Api(value = "StoreController", tags = "门店", description = "")
public class StoreController {
    private static final Logger log = LoggerFactory.getLogger(StoreController.class);

    @Autowired
    private MerchantInfoQuery merchantInfoQuery;

    /**
     * 查询所有使用状态的门店
     */
    @GetMapping("/search-list")
    @ApiOperation("查询商户列表")
    @Login
    @SuppressWarnings("unchecked")
    public Response storeSearch(@ApiIgnore HttpSession session) {
        // The current user is read from the thread-bound context and cast to MbrUserContext; the
        // method relies on it being set for this request.
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // Only the stores this query treats as enabled for that merchant are listed.
        List<StoreList> storeLists  = merchantInfoQuery.queryStoreListByEnableAndMerchantId(user.getMerchantId());
        // Each StoreList becomes a StoreSearchResponse; the callback also sets storeName from the
        // store's name, the one field this method sets explicitly.
        List<StoreSearchResponse> storeSearchResponses = BeanUtils.convertCollection(storeLists, StoreSearchResponse.class,
                (s,res)->res.setStoreName(s.getName()));
        return ResponseUtils.success(storeSearchResponses);
    }
}
