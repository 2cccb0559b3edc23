/*
 * Exposes the back-office HTTP endpoints for count cards: listing, create, update, status change,
 * delete, detail, applicable stores and the merchant-wide discount switch. Each handler copies
 * request fields into a service condition or command with Spring's BeanUtils, calls
 * MbrCountcardService, then copies the returned DTOs into response objects wrapped by
 * ResponseUtils.success. Handlers that need the merchant read the logged-in ThreadLocalUser from
 * ThreadContext. They set its merchant id after the copy, tying the query or command to that
 * merchant. Nested product lists are mapped item by item into their own types.
 */
package com.brivitra.member.manager.web.web.countcard.controller;

import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardDiscountCommand;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardProSkuCommand;
import com.brivitra.member.business.countcard.mvc.service.command.ModifyCountcardCommand;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindStoreListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.countcard.request.CountcardStatusRequest;
import com.brivitra.member.manager.web.web.countcard.request.FindCountcardListRequest;
import com.brivitra.member.manager.web.web.countcard.request.FindStoreListRequest;
import com.brivitra.member.manager.web.web.countcard.request.ModifyCountcardRequest;
import com.brivitra.member.manager.web.web.countcard.response.CountcardListResponse;
import com.brivitra.member.manager.web.web.countcard.response.CountcardProSkuResponse;
import com.brivitra.member.manager.web.web.countcard.response.CountcardResponse;
import com.brivitra.member.manager.web.web.countcard.response.StoreListResponse;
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
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/countcard")
@Api(tags = "会员次卡接口")
public class MbrCountcardController {

    @Autowired
    private MbrCountcardService mbrCountcardService;

    @Login
    @ApiOperation(value = "次卡列表")
    @GetMapping(value = "/find-list")
    public Response<List<CountcardListResponse>> findList(@Validated FindCountcardListRequest request) {
        // The logged-in user is looked up under this fixed key, and the handler needs a
        // ThreadLocalUser to be stored there for the current thread before it runs.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        FindCountcardListCondition condition = new FindCountcardListCondition();
        BeanUtils.copyProperties(request, condition);
        // Set after the copy so that any merchantId property copied from the request is
        // overwritten by the logged-in user's merchant.
        condition.setMerchantId(user.getMerchantId());
        List<CountcardListDTO> countcardListDTOs
                = mbrCountcardService.findList(condition);
        // Each list DTO becomes a new response object by a name-matched property copy, and an
        // empty service result gives an empty list in the response.
        List<CountcardListResponse> response
                = countcardListDTOs.stream()
                .map(e -> {
                    CountcardListResponse countcardListResponse = new CountcardListResponse();
                    BeanUtils.copyProperties(e, countcardListResponse);
                    return countcardListResponse;
                })
                .collect(Collectors.toList());
        return ResponseUtils.success(response);
    }

    @Login
    @ApiOperation(value = "修改次卡状态（上下架）")
    @PostMapping(value = "/modify-status")
    public Response<Boolean> modifyStatus(@RequestBody @Validated CountcardStatusRequest request) {
        // Id and target status are forwarded as sent; the service decides what each status value
        // means for putting a card on or off the shelf.
        mbrCountcardService.modifyCountcardStatusById(request.getId(), request.getStatus());
        return ResponseUtils.success(true);
    }

    @Login
    @ApiOperation("新增次卡")
    @PostMapping("/create")
    public Response<Boolean> create(@Validated(Insert.class) @RequestBody ModifyCountcardRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Merchant id and number come from the login user rather than the request, and the same
        // builder serves update.
        ModifyCountcardCommand command = buildModifyCountcardCommand(request, user.getMerchantId(), user.getMerNum());
        mbrCountcardService.insert(command);
        return ResponseUtils.success(true);
    }

    @Login
    @ApiOperation("修改次卡")
    @PostMapping("/update")
    public Response<Boolean> update(@Validated(Update.class) @RequestBody ModifyCountcardRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyCountcardCommand command = buildModifyCountcardCommand(request, user.getMerchantId(), user.getMerNum());
        mbrCountcardService.update(command);
        return ResponseUtils.success(true);
    }

    @Login
    @ApiOperation("删除次卡")
    @PostMapping("/del/{id}")
    public Response<Boolean> del(@PathVariable @ApiParam(value = "次卡ID", required = true) Long id) {
        mbrCountcardService.del(id);
        return ResponseUtils.success(true);
    }

    @Login
    @ApiOperation(value = "次卡详情")
    @GetMapping(value = "/get/{id}")
    public Response<CountcardResponse> get(@PathVariable @ApiParam(value = "次卡ID", required = true) Long id) {
        CountcardResponse response = new CountcardResponse();
        CountcardDetailDTO dto = mbrCountcardService.getDetailById(id);
        // Top-level fields are copied by name; proList is then rebuilt with fresh
        // CountcardProSkuResponse objects copied from each DTO item, replacing whatever the
        // property copy placed there.
        BeanUtils.copyProperties(dto, response);
        List<CountcardProSkuResponse> proList = dto.getProList().stream()
                .map(e -> {
                    CountcardProSkuResponse countcardProSkuResponse = new CountcardProSkuResponse();
                    BeanUtils.copyProperties(e, countcardProSkuResponse);
                    return countcardProSkuResponse;
                }).collect(Collectors.toList());
        response.setProList(proList);
        return ResponseUtils.success(response);
    }

    @Login
    @ApiOperation(value = "查询次卡适用门店")
    @GetMapping(value = "/store-list")
    public Response<List<StoreListResponse>> findStoreListByCountcard(@Validated FindStoreListRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        FindStoreListCondition condition = new FindStoreListCondition();
        BeanUtils.copyProperties(request, condition);
        // Store lookup is scoped to the logged-in merchant the same way as the card list.
        condition.setMerchantId(user.getMerchantId());
        List<CountcardStoreListDTO> storeList = mbrCountcardService.findStoreListByCountcard(condition);
        List<StoreListResponse> response = storeList.stream()
                .map(e -> {
                    StoreListResponse storeListResponse = new StoreListResponse();
                    BeanUtils.copyProperties(e, storeListResponse);
                    return storeListResponse;
                }).collect(Collectors.toList());
        return ResponseUtils.success(response);
    }

    @Login
    @ApiOperation("获取次卡享受消费折扣, 0-否 1-是")
    @GetMapping("/get-discount-state")
    public Response<Byte> getDiscountState() {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The setting is kept per merchant. Per the operation description, 0 means count cards do
        // not get the member-level consumption discount and 1 means they do.
        Byte state =  mbrCountcardService.getDiscountState(user.getMerchantId());
        return ResponseUtils.success(state);
    }

    @Login
    @ApiOperation("更改次卡是否享受会员等级的消费折扣开关")
    @PostMapping("/discount-switch/{state}")
    public Response<Boolean> discountSwitch(@ApiParam("次卡是否享受折扣:1-是,0-否") @PathVariable Byte state) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        CountcardDiscountCommand command = new CountcardDiscountCommand();
        command.setMerchantId(user.getMerchantId());
        // The state from the path is sent on as given, together with the merchant of the login
        // user.
        command.setState(state);
        mbrCountcardService.discountSwitch(command);
        return ResponseUtils.success(true);
    }


    /**
     * Builds the command shared by create and update. Fields are copied by name, and merchant data
     * from the login overrides the request. proList is mapped into countcardProSkuCommands, a
     * property with a different name, so the bean copy alone does not fill it from proList.
     */
    private ModifyCountcardCommand buildModifyCountcardCommand(ModifyCountcardRequest request, Long merchantId, String merNum) {
        ModifyCountcardCommand command = new ModifyCountcardCommand();
        BeanUtils.copyProperties(request, command);
        command.setMerchantId(merchantId);
        command.setMerNum(merNum);
        List<CountcardProSkuCommand> countcardProSkuCommands =
        request.getProList().stream()
                .map(p -> {
                    CountcardProSkuCommand pro = new CountcardProSkuCommand();
                    BeanUtils.copyProperties(p, pro);
                    return pro;
                }).collect(Collectors.toList());
        command.setCountcardProSkuCommands(countcardProSkuCommands);
        return command;
    }
}
