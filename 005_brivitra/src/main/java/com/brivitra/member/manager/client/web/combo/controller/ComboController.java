/*
 * Serves the cashier-side combo queries over HTTP GET. Each handler reads the logged-in user from
 * the current thread's context, builds a GetComboCondition limited to that user's merchant, and
 * passes it to ComboService. The list and by-id lookups return the service's DTOs unchanged, while
 * the proId lookup copies its single result into response objects.
 */
package com.brivitra.member.manager.client.web.combo.controller;

import com.brivitra.member.business.combo.mvc.dao.condition.GetComboCondition;
import com.brivitra.member.business.combo.mvc.dao.dto.ComboDTO;
import com.brivitra.member.business.combo.mvc.service.ComboService;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.combo.request.FindComboRequest;
import com.brivitra.member.manager.client.web.combo.response.ComboProGoodsSkuResponse;
import com.brivitra.member.manager.client.web.combo.response.ComboResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mbr/combo")
@Api("收银端套餐")
public class ComboController {

    @Autowired
    private ComboService comboService;

    @GetMapping("/find-combo-list")
    @ApiOperation("套餐列表")
    @Login
    public Response<List<ComboDTO>> getComboList(FindComboRequest findComboRequest){

        // Precondition: a ThreadLocalUser must already be stored under this key for the current
        // thread, because its merchant id is read immediately below.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        GetComboCondition comboCondition = new GetComboCondition();
        // Copies the request's filter fields by matching property name. The merchant id is set
        // afterwards, so the logged-in user's merchant overrides any merchant value that came from
        // the request.
        BeanUtils.copyProperties(findComboRequest, comboCondition);
        comboCondition.setMerchantId(user.getMerchantId());

        List<ComboDTO> combo = comboService.findCombo(comboCondition);

        return ResponseUtils.success(combo);

    }


    @GetMapping("/get-combo/{id}")
    @ApiOperation("根据id查询套餐")
    @Login
    public Response<List<ComboDTO>> getComboList(@PathVariable("id") Long id){

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        GetComboCondition comboCondition = new GetComboCondition();
        // Only the id and the caller's merchant are set on the condition. The answer is still the
        // list returned by findCombo, not a single object.
        comboCondition.setId(id);
        comboCondition.setMerchantId(user.getMerchantId());

        List<ComboDTO> combo = comboService.findCombo(comboCondition);

        return ResponseUtils.success(combo);

    }

    @GetMapping("/get/{proId}")
    @ApiOperation("根据proId查询套餐")
    @Login
    public Response<ComboResponse> getComboByProId(@PathVariable @ApiParam("商品proId") Long proId) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        GetComboCondition comboCondition = new GetComboCondition();
        comboCondition.setProId(proId);
        comboCondition.setMerchantId(user.getMerchantId());

        // Unlike the two list handlers, this one expects a single combo and maps it into
        // ComboResponse.
        ComboDTO combo = comboService.getByProId(comboCondition);

        ComboResponse response = new ComboResponse();
        // When nothing matches, the handler still answers success, with a ComboResponse whose
        // fields all stay at their defaults.
        if (combo != null) {
            BeanUtils.copyProperties(combo, response);
            // After the bulk copy, the SKUs are rebuilt one by one as ComboProGoodsSkuResponse
            // objects and set explicitly. This way the response carries response types rather than
            // the service's SKU objects, and a combo with an empty SKU list yields an empty list.
            List<ComboProGoodsSkuResponse> comboProGoodsSkuResponseList = combo.getSkus().stream().map(sku -> {
                ComboProGoodsSkuResponse skuResponse = new ComboProGoodsSkuResponse();
                BeanUtils.copyProperties(sku, skuResponse);
                return skuResponse;
            }).collect(Collectors.toList());
            response.setSkus(comboProGoodsSkuResponseList);
        }

        return ResponseUtils.success(response);
    }


}
