/*
 * Serves the member-level list for the logged-in member's merchant. findAllList takes the merchant
 * from the user context and loads each level's detail from MbrLevelService. Each DTO is turned
 * into a response object by copying matching properties, and the nested rule, equities and package
 * objects, with the package's gift coupon and SKU lists, are converted into the response's own
 * nested types. The list is returned in levelSort order.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.mvc.service.MbrLevelService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDetailDTO;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.response.level.MbrLevelEquitiesListResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 会员等级权益规则表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/h5/member-level")
@Api(tags = "会员等级权益接口")
public class MbrLevelController extends BaseController {

    @Autowired
    private MbrLevelService mbrLevelService;


    @ApiOperation(value = "查询所有会员等级权益列表")
    @GetMapping("/find-all-list")
    @Login
    public Response<List<MbrLevelEquitiesListResponse>> findAllList() {

        // 获取当前登录用户信息
        MbrUserContext userContext = loginService.currentUserContext();
        // The merchant comes from the session's user context, not from a request parameter.
        List<MbrLevelDetailDTO> dtos = mbrLevelService.findDetailList(userContext.getMerchantId());
        List<MbrLevelEquitiesListResponse> list = dtos.stream().map(e -> {
            MbrLevelEquitiesListResponse listResponse = new MbrLevelEquitiesListResponse();
            // copyProperties only fills properties whose names match; the remark is named
            // differently on the DTO, so it is copied by hand in the next step.
            BeanUtils.copyProperties(e, listResponse);
            //权益备注
            listResponse.setEquitiesRemark(e.getMbrLevelEquitiesRemark());
            //规则
            listResponse.setRule(Optional.ofNullable(e.getRule()).map(r -> {
                MbrLevelEquitiesListResponse.Rule rule = new MbrLevelEquitiesListResponse.Rule();
                BeanUtils.copyProperties(r, rule);
                return rule;
            }).orElse(null));

            //权益
            listResponse.setEquities(Optional.ofNullable(e.getEquities()).map(eq -> {
                MbrLevelEquitiesListResponse.Equities equities = new MbrLevelEquitiesListResponse.Equities();
                BeanUtils.copyProperties(eq, equities);
                return equities;
            }).orElse(null));

            //套餐
            listResponse.setLevelPackage(Optional.ofNullable(e.getLevelPackage()).map(p -> {
                MbrLevelEquitiesListResponse.Package levelPackage = new MbrLevelEquitiesListResponse.Package();
                BeanUtils.copyProperties(p, levelPackage);
                //优惠券
                Optional.ofNullable(p.getGiftCouponList()).ifPresent(coupons -> {
                    levelPackage.setGiftCouponList(coupons.stream().map(c -> {
                        MbrLevelEquitiesListResponse.Package.Coupon cp = new MbrLevelEquitiesListResponse.Package.Coupon();
                        BeanUtils.copyProperties(c, cp);
                        return cp;
                    }).collect(Collectors.toList()));
                });
                //商品
                Optional.ofNullable(p.getGiftSkuList()).ifPresent(skus -> {
                    levelPackage.setGiftSkuList(skus.stream().map(c -> {
                        MbrLevelEquitiesListResponse.Package.Sku sku = new MbrLevelEquitiesListResponse.Package.Sku();
                        BeanUtils.copyProperties(c, sku);
                        return sku;
                    }).collect(Collectors.toList()));
                });
                return levelPackage;
            }).orElse(null));
            return listResponse;
        }).sorted(Comparator.comparing(MbrLevelEquitiesListResponse::getLevelSort)).collect(Collectors.toList());
        return ResponseUtils.success(list);
    }


}
