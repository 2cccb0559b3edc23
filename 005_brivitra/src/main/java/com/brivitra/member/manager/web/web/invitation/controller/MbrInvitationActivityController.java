/*
 * Exposes the admin HTTP endpoints for invitation-reward activities: paged listing, create,
 * detail, update, delete, early end and statistics. Every endpoint reads the logged-in user from
 * ThreadContext under "current_login_user_key". Most endpoints stamp that user's merchant id onto
 * the condition or command they pass to MbrInvitationActivityService; the detail view instead
 * compares it with the owner of the returned activity. Requests become service conditions or
 * commands through BeanUtils.copyProperties, and service results are converted back into response
 * objects before ResponseUtils.success wraps them. Create and update share one helper that also
 * copies the nested inviter and invitee reward rules.
 */
package com.brivitra.member.manager.web.web.invitation.controller;

import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;
import com.brivitra.member.business.invitation.mvc.command.MbrInvitationActivityCommand;
import com.brivitra.member.business.invitation.mvc.command.MbrInvitationActivityRewardRuleCommand;
import com.brivitra.member.business.invitation.mvc.condition.ActivityAnalysisCondition;
import com.brivitra.member.business.invitation.mvc.condition.QueryMbrInvitationActivityCondition;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDTO;
import com.brivitra.member.business.invitation.mvc.dto.StatisticsDataSubDTO;
import com.brivitra.member.business.invitation.mvc.service.MbrInvitationActivityService;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.invitation.request.ActivityAanalysisRequest;
import com.brivitra.member.manager.web.web.invitation.request.ActivityPreEndedRequest;
import com.brivitra.member.manager.web.web.invitation.request.MbrInvitationActivityRequest;
import com.brivitra.member.manager.web.web.invitation.request.QueryMbrInvitationActivityRequest;
import com.brivitra.member.manager.web.web.invitation.response.ActivityStatisticsResponse;
import com.brivitra.member.manager.web.web.invitation.response.InvitationActivityStatisticsResponse;
import com.brivitra.member.manager.web.web.invitation.response.InvitationActivityStatisticsSubResponse;
import com.brivitra.member.manager.web.web.invitation.response.MbrInvitationActivityDetailsResponse;
import com.brivitra.member.manager.web.web.invitation.response.MbrInvitationActivityResponse;
import com.brivitra.microservice.common.PageResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 邀请有礼接口
 */
@RestController
@RequestMapping("/api/mbr/invitation/activity")
@Api(value = "邀请有礼接口",tags = "邀请有礼")
public class MbrInvitationActivityController extends BaseController {

    /**
     * The single service behind every endpoint; the controller keeps no other state between calls.
     */
    @Autowired
    private MbrInvitationActivityService mbrInvitationActivityService;

    @ApiOperation("查询活动列表-分页")
    @RequestMapping(value = "/query-list", method = RequestMethod.GET)
    @Login
    public Response<PageResponse<MbrInvitationActivityResponse>> queryList(
            @Validated QueryMbrInvitationActivityRequest request, BindingResult bindingResult) {
        // The binding result from @Validated is handed to the inherited hasError check before the
        // user is read or the service is called.
        this.hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMbrInvitationActivityCondition condition = new QueryMbrInvitationActivityCondition();
        BeanUtils.copyProperties(request, condition);
        condition.setPage(request.getPage());
        // This is set after the bulk copy, so the session's merchant id overrides any merchant
        // value that came from the request.
        condition.setMerchantId(user.getMerchantId());
        PageResponse<MbrInvitationActivityDTO> pageResponse = mbrInvitationActivityService.queryList(condition);
        // Each item is mapped with convertFor in the order the service returned it. The total is
        // passed through unchanged from the service's page result.
        List<MbrInvitationActivityResponse> dataList = pageResponse.getItems().stream().map(MbrInvitationActivityResponse::convertFor).collect(Collectors.toList());
        return ResponseUtils.success(new PageResponse(pageResponse.getTotal(),dataList));
    }

    @ApiOperation("新增邀请有礼活动")
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @Login
    public Response save(@Validated(value = Insert.class) @RequestBody MbrInvitationActivityRequest request, BindingResult bindingResult) {
        this.hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The helper copies the body and both reward rules under the Insert validation group. The
        // merchant id is set afterwards, so the session value is the one saved.
        MbrInvitationActivityCommand command = getMbrInvitationActivityCommand(request);
        command.setMerchantId(user.getMerchantId());
        mbrInvitationActivityService.save(command);
        return ResponseUtils.success();
    }

    @ApiOperation("查询活动详情")
    @RequestMapping(value = "/get-details/{id}", method = RequestMethod.GET)
    @Login
    public Response<MbrInvitationActivityDetailsResponse> getDetail(
            @PathVariable @ApiParam(value = "活动ID", required = true) Long id) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrInvitationActivityDTO dto = mbrInvitationActivityService.getDetailsById(id);
        // An activity owned by another merchant gets the same "活动ID不合法" error as a bad id. When
        // the service returns null, this check is skipped and null is passed on to convertFor.
        if (dto != null && !Objects.equals(user.getMerchantId(), dto.getMerchantId())) {
            return ResponseUtils.error("","活动ID不合法");
        }
        MbrInvitationActivityDetailsResponse response = MbrInvitationActivityDetailsResponse.convertFor(dto);
        return ResponseUtils.success(response);
    }

    @ApiOperation("修改活动信息")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @Login
    public Response update(@Validated(value = Update.class) @RequestBody MbrInvitationActivityRequest request, BindingResult bindingResult) {
        // This follows the same flow as save, but the body is checked against the Update
        // validation group and the command goes to the service's update.
        this.hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrInvitationActivityCommand command = getMbrInvitationActivityCommand(request);
        command.setMerchantId(user.getMerchantId());
        mbrInvitationActivityService.update(command);
        return ResponseUtils.success();
    }

    @PostMapping("/del/{id}")
    @ApiOperation("删除活动信息-物理删除")
    @Login
    public Response del(@PathVariable @ApiParam(value = "活动ID", required = true) Long id) {
        // Ids below 1, for example 0 or -3, are rejected before the user is read. Otherwise the
        // merchant id is sent with the id, so the delete call gets both.
        if(id < 1L){
            return ResponseUtils.error("","活动ID不合法");
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        mbrInvitationActivityService.delById(user.getMerchantId(), id);
        return ResponseUtils.success();
    }

    @PostMapping("/pre-ended")
    @ApiOperation("活动提前结束")
    @Login
    public Response<Boolean> preEnded(@RequestBody ActivityPreEndedRequest preEndedRequest){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrInvitationActivityCommand command = new MbrInvitationActivityCommand();
        // The body is not run through @Validated here. Its properties are copied onto a fresh
        // command, and the Boolean the service decides is returned as the payload.
        BeanUtils.copyProperties(preEndedRequest, command);
        command.setMerchantId(user.getMerchantId());
        return ResponseUtils.success(mbrInvitationActivityService.preEnded(command));
    }

    @GetMapping("/data-statistics")
    @ApiOperation("活动数据统计")
    @Login
    public Response<ActivityStatisticsResponse> dataStatistics(ActivityAanalysisRequest request){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ActivityAnalysisCondition condition = new ActivityAnalysisCondition();
        BeanUtils.copyProperties(request, condition);
        // The merchant id is set after the copy, so both statistics calls below are scoped to the
        // session's merchant.
        condition.setMerchantId(user.getMerchantId());

        InvitationActivityStatisticsResponse statistics = new InvitationActivityStatisticsResponse();
        // The service's counts are copied by property name into the response object, so any
        // response property without a matching name stays null.
        BeanUtils.copyProperties(mbrInvitationActivityService.activityStatistics(condition), statistics);

        // The same condition drives a second call that returns the time series and its display
        // type, which are moved into the chart part.
        StatisticsDataSubDTO dataSubDTO = mbrInvitationActivityService.queryByTime(condition);
        InvitationActivityStatisticsSubResponse datas = new InvitationActivityStatisticsSubResponse();
        datas.setStatisticData(dataSubDTO.getStatisticsDataDTOS());
        datas.setShowType(dataSubDTO.getShowType());
        ActivityStatisticsResponse response = ActivityStatisticsResponse.builder()
                .counts(statistics).chartData(datas).build();
        return ResponseUtils.success(response);
    }

    /**
     * Copies the top-level fields first. It then copies the inviter and invitee rewards separately
     * into new rule commands and sets them, so the command's reward fields always hold these fresh
     * rule objects whatever the top-level copy left there.
     */
    private MbrInvitationActivityCommand getMbrInvitationActivityCommand(MbrInvitationActivityRequest request) {
        MbrInvitationActivityCommand command = new MbrInvitationActivityCommand();
        BeanUtils.copyProperties(request, command);
        MbrInvitationActivityRewardRuleCommand inviter = new MbrInvitationActivityRewardRuleCommand();
        MbrInvitationActivityRewardRuleCommand invitee = new MbrInvitationActivityRewardRuleCommand();
        BeanUtils.copyProperties(request.getInviterReward(), inviter);
        BeanUtils.copyProperties(request.getInviteeReward(), invitee);
        command.setInviterReward(inviter);
        command.setInviteeReward(invitee);
        return command;
    }
}
