/*
 * Serves two logged-in GET endpoints under /mbr/goods. One lists goods categories and the other
 * lists goods SKU and count-card items, both for the caller's merchant. Each handler first checks
 * the binding result from validation and reads the current user from the thread context. It then
 * builds a query condition that takes the merchant number from that user rather than from the
 * request. Finally it calls the matching service and maps the returned DTOs to response objects
 * wrapped in a success response. The two injected services are the only state the handlers share.
 */
package com.brivitra.member.manager.client.web.pro.controller;

import com.brivitra.member.business.pro.mvc.condition.ProGoodsCategoryCondition;
import com.brivitra.member.business.pro.mvc.condition.ProGoodsSkuCondition;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDetailDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuListDTO;
import com.brivitra.member.business.pro.mvc.service.ProGoodsCategoryService;
import com.brivitra.member.business.pro.mvc.service.ProGoodsSkuService;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.pro.request.ProGoodsCategoryRequest;
import com.brivitra.member.manager.client.web.pro.request.ProGoodsRequest;
import com.brivitra.member.manager.client.web.pro.response.ProGoodsCategoryDetailResponse;
import com.brivitra.member.manager.client.web.pro.response.ProGoodsSkuListResponse;
import com.brivitra.member.manager.common.BeanUtils;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 商品列表Controller
 */
@RequestMapping("/mbr/goods")
@RestController
@Api(value = "商品管理&分类管理", tags = "商品列表&分类列表")
public class ProGoodsController extends BaseController {

    @Autowired
    private ProGoodsCategoryService proGoodsCategoryService;

    @Autowired
    private ProGoodsSkuService proGoodsSkuService;

    /**
     * 查询分类列表
     */
    @GetMapping("/find-category-list")
    @ApiOperation(value = "查询分类列表,双屏机默认查询所有一级类目")
    @Login
    public Response<List<ProGoodsCategoryDetailResponse>> findCategoryList(@Validated ProGoodsCategoryRequest request, @ApiIgnore BindingResult
            bindingResult) {

        // Runs the inherited validation check on the bound request before any of its fields are
        // read.
        this.hasError(bindingResult);

        // A ThreadLocalUser must already be stored under this key; if the entry is missing, user
        // is null and the later getMerNum call fails.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        ProGoodsCategoryCondition proGoodsCategoryCondition = new ProGoodsCategoryCondition();
        proGoodsCategoryCondition.setPid(request.getPid());
        // Limits the category query to the caller's merchant, so the parent id is the only value
        // taken from the client.
        proGoodsCategoryCondition.setMerNum(user.getMerNum());

        List<ProGoodsCategoryDetailDTO> dtos = proGoodsCategoryService.findCategoryList(proGoodsCategoryCondition);

        // Copies each DTO into a response object so the service types are not returned to the
        // client directly.
        List<ProGoodsCategoryDetailResponse> responses = BeanUtils.convertCollection(dtos, ProGoodsCategoryDetailResponse.class);

        return ResponseUtils.success(responses);
    }


    /**
     * 查询商品SKU、次卡商品列表
     */
    @GetMapping("/find-goods-card-list")
    @ApiOperation(value = "查询商品SKU、次卡商品列表")
    @Login
    public Response<List<ProGoodsSkuListResponse>> findGoodsList(@Validated ProGoodsRequest request,
                                                                 @ApiIgnore BindingResult bindingResult) {

        this.hasError(bindingResult);

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");


        ProGoodsSkuCondition proGoodsSkuCondition = new ProGoodsSkuCondition();
        // Copies the matching properties of the request into the condition, so any new filter
        // field on both classes is passed through without changing this method.
        BeanUtils.convertBean(request, proGoodsSkuCondition);
        // Set after the bean copy so the logged-in user's merchant number replaces anything the
        // copy wrote into the condition.
        proGoodsSkuCondition.setMerNum(user.getMerNum());

        List<ProGoodsSkuListDTO> dtos = proGoodsSkuService.findGoodsSkuList(proGoodsSkuCondition);

        List<ProGoodsSkuListResponse> responses = BeanUtils.convertCollection(dtos, ProGoodsSkuListResponse.class);

        return ResponseUtils.success(responses);
    }

}
