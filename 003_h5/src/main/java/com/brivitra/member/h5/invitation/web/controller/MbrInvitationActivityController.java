/*
 * Serves the H5 endpoints of the invitation-reward activity under /h5/invitation. Each handler
 * builds a condition or command from the request, from the logged-in member's context, or from
 * both. It then calls one of the three injected services and copies the returned DTO into a
 * response object with Spring's BeanUtils before wrapping it in ResponseUtils.success. Handlers
 * marked @Login read merchant and member ids from loginService, which is inherited from
 * BaseController. The other two take every id from request parameters.
 */
package com.brivitra.member.h5.invitation.web.controller;

import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.invitation.mvc.command.AddActivityCountCommand;
import com.brivitra.member.business.invitation.mvc.condition.InvitedRecordListCondition;
import com.brivitra.member.business.invitation.mvc.condition.MbrRemindCondition;
import com.brivitra.member.business.invitation.mvc.dto.InvitedRecordListDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDetailDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityRewardDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrRemindDTO;
import com.brivitra.member.business.invitation.mvc.service.ActivityCountService;
import com.brivitra.member.business.invitation.mvc.service.MbrInvitationActivityService;
import com.brivitra.member.business.invitation.mvc.service.MbrRemindService;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.invitation.web.request.AddActivityCountRequest;
import com.brivitra.member.h5.invitation.web.request.GetActivityRequest;
import com.brivitra.member.h5.invitation.web.request.InvitedRecordListRequest;
import com.brivitra.member.h5.invitation.web.response.InvitedRecordListResponse;
import com.brivitra.member.h5.invitation.web.response.MbrInvitationActivityResponse;
import com.brivitra.member.h5.invitation.web.response.MbrRemindResponse;
import com.brivitra.microservice.common.PageResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 邀请有礼C端接口
 **/
@RestController
@RequestMapping("/h5/invitation")
@Api(tags = "邀请有礼接口")
public class MbrInvitationActivityController extends BaseController {
    
    /**
     * Reads activity details and the paged list of invitations.
     */
    @Autowired
    private MbrInvitationActivityService mbrInvitationActivityService;
    /**
     * Looks up the reminder state used by the remind endpoint.
     */
    @Autowired
    private MbrRemindService mbrRemindService;
    /**
     * Records invitation counts and page views.
     */
    @Autowired
    private ActivityCountService activityCountService;

    @Login
    @GetMapping("/get")
    @ApiOperation("获取邀请有礼进行中活动配置")
    public Response<MbrInvitationActivityResponse> get() {
        // Scopes the lookup to the caller's merchant, so each merchant sees only its own
        // in-progress activity.
        MbrUserContext userContext = loginService.currentUserContext();
        // Stays null when no activity is in progress, and the success response then carries a null
        // body instead of an error.
        MbrInvitationActivityResponse response = null;
        //状态1：进行中
        MbrInvitationActivityDetailDTO dto = mbrInvitationActivityService
                .getDetailByStatus(userContext.getMerchantId(), (byte) 1);
        if (null != dto) {
            response = new MbrInvitationActivityResponse();
            BeanUtils.copyProperties(dto, response);
            // Assert.notNull throws IllegalArgumentException with the given message, so an
            // in-progress activity missing either reward fails the request.
            Assert.notNull(dto.getInviterReward(),"邀请人奖励为空");
            Assert.notNull(dto.getInviteeReward(),"被邀请人奖励为空");
            //邀请人奖励
            MbrInvitationActivityRewardDTO inviterRewardDTO = dto.getInviterReward();
            // The DTO names the rewards inviter and invitee, while the response names them
            // recommend and invited. copyProperties matches by property name, so the rewards are
            // converted and set by hand.
            MbrInvitationActivityResponse.ActivityReward inviterReward =
                    new MbrInvitationActivityResponse.ActivityReward();
            BeanUtils.copyProperties(inviterRewardDTO, inviterReward);
            response.setRecommendReward(inviterReward);
            //被邀请人奖励
            MbrInvitationActivityRewardDTO inviteeRewardDTO = dto.getInviteeReward();
            MbrInvitationActivityResponse.ActivityReward inviteeReward =
                    new MbrInvitationActivityResponse.ActivityReward();
            BeanUtils.copyProperties(inviteeRewardDTO, inviteeReward);
            response.setInvitedReward(inviteeReward);
        }
        return ResponseUtils.success(response);
    }

    @Login
    @GetMapping("/query-invited-record-list")
    @ApiOperation("查询成功邀请列表-分页")
    public Response<PageResponse<InvitedRecordListResponse>> queryInvitedRecordList(
            @Validated InvitedRecordListRequest request){
        MbrUserContext userContext = loginService.currentUserContext();
        InvitedRecordListCondition condition = new InvitedRecordListCondition();
        BeanUtils.copyProperties(request,condition);
        // Merchant and recommender ids are set after copying the request, so the logged-in
        // member's values win over any same-named request fields.
        condition.setMerchantId(userContext.getMerchantId());
        condition.setRecommendMbrId(userContext.getMemberId());
        //查询
        PageResponse<InvitedRecordListDTO> dtoPageResponse =
                mbrInvitationActivityService.queryInvitedRecordList(condition);
        //转换
        PageResponse<InvitedRecordListResponse> pageResponse = new PageResponse<>();
        // Copies the page metadata, and the items are replaced below with converted response
        // objects.
        BeanUtils.copyProperties(dtoPageResponse,pageResponse);
        // Items must be non-null; an empty list yields an empty page.
        List<InvitedRecordListResponse> list = dtoPageResponse.getItems().stream()
                .map(e->{
                    InvitedRecordListResponse invitedRecordListResponse = new InvitedRecordListResponse();
                    BeanUtils.copyProperties(e,invitedRecordListResponse);
                    return invitedRecordListResponse;
                }).collect(Collectors.toList());
        pageResponse.setItems(list);
        return ResponseUtils.success(pageResponse);
    }

    @PostMapping("/add-activity-count")
    @ApiOperation("增加活动统计(邀请次数/浏览量)")
    public Response<Boolean> addActivityCount(@Validated AddActivityCountRequest request){
        AddActivityCountCommand command = new AddActivityCountCommand();
        BeanUtils.copyProperties(request,command);
        activityCountService.add(command);
        // Returns true whenever the service call does not throw.
        return ResponseUtils.success(true);
    }

    @GetMapping("/get-activity")
    @ApiOperation("查询活动基本信息")
    public Response<MbrInvitationActivityResponse> getActivity(@Validated GetActivityRequest request){
        // Unlike get, this path has no null guard. copyProperties throws IllegalArgumentException
        // on a null dto, and a null reward fails the same way at its own copy.
        MbrInvitationActivityDetailDTO dto = mbrInvitationActivityService
                .getDetail(request.getActivityId(),request.getRecommendMbrId());
        //转换
        MbrInvitationActivityResponse response = new MbrInvitationActivityResponse();
        BeanUtils.copyProperties(dto,response);
        //邀请人奖励
        MbrInvitationActivityRewardDTO inviterRewardDTO = dto.getInviterReward();
        MbrInvitationActivityResponse.ActivityReward inviterReward =
                new MbrInvitationActivityResponse.ActivityReward();
        BeanUtils.copyProperties(inviterRewardDTO, inviterReward);
        response.setRecommendReward(inviterReward);
        //被邀请人奖励
        MbrInvitationActivityRewardDTO inviteeRewardDTO = dto.getInviteeReward();
        MbrInvitationActivityResponse.ActivityReward inviteeReward =
                new MbrInvitationActivityResponse.ActivityReward();
        BeanUtils.copyProperties(inviteeRewardDTO, inviteeReward);
        response.setInvitedReward(inviteeReward);
        return ResponseUtils.success(response);
    }

    @Login
    @PostMapping("/remind/{type}")
    @ApiOperation("会员礼包提醒")
    public Response<MbrRemindResponse> remind(@PathVariable @ApiParam(value = "类型：1.邀请有礼", required = true)
                                              Byte type){
        // For example, POST /h5/invitation/remind/1 asks for the invitation reminder of the
        // current merchant and member.
        MbrUserContext userContext = loginService.currentUserContext();
        MbrRemindCondition condition = MbrRemindCondition.builder()
                .merchantId(userContext.getMerchantId())
                .mbrId(userContext.getMemberId())
                .type(type).build();
        MbrRemindDTO dto = mbrRemindService.getRemind(condition);
        MbrRemindResponse response = new MbrRemindResponse();
        // The service's DTO must be non-null for this copy to succeed.
        BeanUtils.copyProperties(dto,response);
        return ResponseUtils.success(response);
    }
}
