/*
 * Serves the member level endpoints of one merchant, taken from the logged-in user in the thread
 * context: list, detail, equities remark, batch insert, batch update and delete. Handlers map
 * service DTOs into builder-made response objects, and nested rule, equities and package parts are
 * copied only when present. Detail and delete first check ownership through isOwnLevel, which
 * reloads the merchant's level list and looks for the requested id. Insert and update share
 * builderModifyCommand. Its boolean flag clears every id for insert, so the service receives new
 * levels with no identifiers. Update keeps the client-supplied ids.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.member.business.basic.mvc.service.MbrLevelService;
import com.brivitra.member.business.basic.mvc.service.command.BatchModifyMbrLevelCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelEquitiesCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelPackageCommand;
import com.brivitra.member.business.basic.mvc.service.command.ModifyMbrLevelRuleCommand;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDetailDTO;
import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.level.BatchModifyMbrLevelRequest;
import com.brivitra.member.manager.web.web.basic.request.level.ModifyMbrLevelRequest;
import com.brivitra.member.manager.web.web.basic.response.level.MbrLevelDetailResponse;
import com.brivitra.member.manager.web.web.basic.response.level.MbrLevelEquitiesRemarkResponse;
import com.brivitra.member.manager.web.web.basic.response.level.MbrLevelResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/mbr/level")
@Api(value = "会员等级接口", tags = "会员等级")
public class MbrLevelController extends BaseController {

    @Autowired
    private MbrLevelService mbrLevelService;

    @ApiOperation(value = "查询所有会员等级列表")
    @RequestMapping(value = "/find-all-list", method = RequestMethod.GET)
    @Login
    public Response<List<MbrLevelResponse>> queryList() {
        // The user comes from the thread context under the same key the other handlers use, so
        // every query here is scoped to that merchant.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        List<MbrLevelDTO> list = mbrLevelService.findList(user.getMerchantId());
        // A null or empty service result falls through to a success response with no data, not an
        // empty list.
        if (!CollectionUtils.isEmpty(list)) {
            // Each DTO becomes one response item, and rule and equities stay null in the item when
            // the DTO has none.
            List<MbrLevelResponse> mbrLevelList = list.stream().map(e -> MbrLevelResponse.builder()
                    .id(e.getId()).name(e.getName()).sort(e.getSort())
                    .descriptian(e.getDescriptian()).imageUrl(e.getImageUrl())
                    .rule(Optional.ofNullable(e.getRule()).map(r -> MbrLevelResponse.Rule.builder()
                            .id(r.getId()).description(r.getDescription())
                            .oneRechargeAmount(r.getOneRechargeAmount()).build()).orElse(null))
                    .equities(Optional.ofNullable(e.getEquities()).map(
                            eq -> MbrLevelResponse.Equities.builder().id(eq.getId()).discount(eq.getDiscount()).build()).orElse(null))
                    .build()).collect(Collectors.toList());
            return ResponseUtils.success(mbrLevelList);
        }
        return ResponseUtils.success();
    }

    @ApiOperation(value = "查询会员等级详情")
    @RequestMapping(value = "/get-detail/{id}", method = RequestMethod.GET)
    @Login
    public Response<MbrLevelDetailResponse> getDetail(@PathVariable @ApiParam(value = "会员等级ID", required = true) Long id) {
        // Ids below 1, such as 0 or -3, are rejected before any service call.
        if (id < 1) {
            return ResponseUtils.error("", "会员等级Id不合法");
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Ownership is checked before loading the detail, so an id that belongs to another
        // merchant gets the same "not found" error as an id that does not exist.
        if (!isOwnLevel(user.getMerchantId(), id)) {
            return ResponseUtils.error("", "会员等级不存在");
        }
        MbrLevelDetailDTO detail = mbrLevelService.getDetail(id);
        // The level can still be missing here even after the ownership check passes, so a null
        // detail is answered with the same error.
        if (detail == null) {
            return ResponseUtils.error("", "会员等级不存在");
        }
        MbrLevelDetailResponse resp = new MbrLevelDetailResponse();
        resp.setId(detail.getId());
        resp.setDescriptian(detail.getDescriptian());
        resp.setImageUrl(detail.getImageUrl());
        resp.setName(detail.getName());
        resp.setSort(detail.getSort());
        resp.setMbrLevelEquitiesRemark(detail.getMbrLevelEquitiesRemark());
        Optional.ofNullable(detail.getRule()).ifPresent(
                e -> resp.setRule(MbrLevelResponse.Rule.builder().id(e.getId()).oneRechargeAmount(e.getOneRechargeAmount()).description(e.getDescription()).build()));
        Optional.ofNullable(detail.getEquities()).ifPresent(e -> resp.setEquities(MbrLevelResponse.Equities.builder().id(e.getId()).discount(e.getDiscount()).build()));
        // The package is rebuilt through its builder. The coupon and SKU lists are set only when
        // the DTO lists are non-null, so a missing list stays unset instead of becoming empty.
        Optional.ofNullable(detail.getLevelPackage()).ifPresent(e -> {
            MbrLevelDetailResponse.Package.PackageBuilder builder = MbrLevelDetailResponse.Package.builder().id(e.getId())
                    .giftAmount(e.getGiftAmount()).giftScore(e.getGiftScore());
            Optional.ofNullable(e.getGiftCouponList()).ifPresent(coupon -> {
                List<MbrLevelDetailResponse.Coupon> list = coupon.stream().map(
                        e1 -> new MbrLevelDetailResponse.Coupon(e1.getId(), e1.getCouponNumber(), e1.getName())).collect(Collectors.toList());
                builder.giftCouponList(list);
            });
            Optional.ofNullable(e.getGiftSkuList()).ifPresent(skuList -> {
                List<MbrLevelDetailResponse.PackageSku> list = skuList.stream().map(
                        e1 -> new MbrLevelDetailResponse.PackageSku(e1.getProId(), e1.getProSkuId(), e1.getProSkuName())).collect(Collectors.toList());
                builder.giftPackageSkuList(list);
            });
            MbrLevelDetailResponse.Package p = builder.build();
            resp.setLevelPackage(p);
        });
        resp.setMemberQuantity(detail.getMemberQuantity());
        return ResponseUtils.success(resp);
    }

    @ApiOperation(value = "查询会员描述权益描述")
    @RequestMapping(value = "/get/equities-remark", method = RequestMethod.GET)
    @Login
    public Response<MbrLevelEquitiesRemarkResponse> getEquitiesRemark() {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrLevelEquitiesRemarkResponse resp = new MbrLevelEquitiesRemarkResponse();
        // The equities remark is stored per merchant rather than per level, so this call takes
        // only the merchant id.
        resp.setMbrLevelEquitiesRemark(mbrLevelService.getEquitiesRemark(user.getMerchantId()));
        return ResponseUtils.success(resp);
    }

    @ApiOperation("新增会员等级")
    @RequestMapping(value = "/insert", method = RequestMethod.POST)
    @Login
    public Response insert(@Validated(Insert.class) @RequestBody BatchModifyMbrLevelRequest request, BindingResult bindingResult) {
        // Binding errors from the Insert validation group go to hasError before any command is
        // built.
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Passing true makes builderModifyCommand drop every level, rule, equities and package id
        // from the request.
        ArrayList<ModifyMbrLevelCommand> commands = builderModifyCommand(request, true);
        // One batch command carries the merchant id, the merchant-wide equities remark and the
        // per-level commands in request order.
        mbrLevelService.batchInsert(new BatchModifyMbrLevelCommand(user.getMerchantId(), request.getMbrLevelEquitiesRemark(), commands));
        return ResponseUtils.success();
    }

    @ApiOperation("修改会员等级")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @Login
    public Response update(@Validated(Update.class) @RequestBody BatchModifyMbrLevelRequest request, BindingResult bindingResult) {
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Passing false keeps the ids from the request, so the service can match each command to
        // the existing records.
        ArrayList<ModifyMbrLevelCommand> commands = builderModifyCommand(request, false);
        mbrLevelService.batchUpdate(new BatchModifyMbrLevelCommand(user.getMerchantId(), request.getMbrLevelEquitiesRemark(), commands));
        return ResponseUtils.success();
    }

    @ApiOperation("删除会员等级-逻辑删除")
    @RequestMapping(value = "/del/{id}", method = RequestMethod.POST)
    @Login
    public Response del(@PathVariable @ApiParam(value = "会员等级ID", required = true) Long id) {
        // The same range check as getDetail applies before the ownership check and the delete.
        if (id < 1) {
            return ResponseUtils.error("", "会员等级Id不合法");
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        if (!isOwnLevel(user.getMerchantId(), id)) {
            return ResponseUtils.error("", "会员等级不存在");
        }
        // The endpoint is documented as a logical delete, and it is reached only for ids found in
        // the caller's own level list.
        mbrLevelService.del(id);
        return ResponseUtils.success();
    }

    /**
     * Loads the merchant's whole level list and tests whether any entry has the given id. If the
     * merchant's levels are 3 and 5, then id 5 gives true and id 9 gives false. A null list also
     * gives false.
     */
    private boolean isOwnLevel(Long merchantId, Long id) {
        List<MbrLevelDTO> list = mbrLevelService.findList(merchantId);
        return list != null && list.stream().anyMatch(e -> id.equals(e.getId()));
    }

    private ArrayList<ModifyMbrLevelCommand> builderModifyCommand(BatchModifyMbrLevelRequest request, boolean isInsert) {
        // The list is presized to the number of requested levels, since exactly one command is
        // added per level.
        ArrayList<ModifyMbrLevelCommand> commands = new ArrayList<>(request.getMbrLevels().size());
        for (ModifyMbrLevelRequest mbrLevel : request.getMbrLevels()) {
            // For insert the id is forced to null whatever the client sent, so a new level cannot
            // carry an existing id.
            ModifyMbrLevelCommand.ModifyMbrLevelCommandBuilder builder = ModifyMbrLevelCommand.builder().id(isInsert ? null : mbrLevel.getId())
                    .name(mbrLevel.getName()).imageUrl(mbrLevel.getImageUrl()).descriptian(mbrLevel.getDescriptian()).sort(mbrLevel.getSort());
            // The rule, equities and package commands are set only when the request has that part.
            // Under insert, their ids are nulled the same way as the level id.
            Optional.ofNullable(mbrLevel.getRule()).ifPresent(
                    e -> builder.ruleCommand(new ModifyMbrLevelRuleCommand(isInsert ? null : e.getId(), e.getOneRechargeAmount(), e.getDescription())));
            Optional.ofNullable(mbrLevel.getEquities()).ifPresent(
                    e -> builder.equitiesCommand(new ModifyMbrLevelEquitiesCommand(isInsert ? null : e.getId(), e.getDiscount())));
            Optional.ofNullable(mbrLevel.getLevelPackage()).ifPresent(
                    r -> builder.packageCommand(new ModifyMbrLevelPackageCommand(isInsert ? null : r.getId(),
                            r.getGiftAmount(), r.getGiftScore(),
                            r.getGiftCoupon(), r.getGiftSku())));

            // Commands keep the order of the request's level list.
            commands.add(builder.build());

        }
        return commands;
    }

}
