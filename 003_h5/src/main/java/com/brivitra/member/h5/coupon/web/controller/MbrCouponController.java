/*
 * Serves the member-facing coupon endpoints under /h5/mbr-coupon. They list a merchant's coupons,
 * claim one, show a coupon's detail, and list and show the coupons a member already holds. Most
 * handlers take the member and merchant from the thread-bound user context. Reads go through the
 * query service and the claim through the application service. Results are copied into response
 * beans and returned as camel-case success responses. The held-coupon detail runs the domain
 * service's audit check before loading the record.
 */
package com.brivitra.member.h5.coupon.web.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponList;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.WxAuditStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.coupon.ddd.query.condition.MbrCouponListCondition;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.coupon.web.response.ClaimCouponResponse;
import com.brivitra.member.h5.coupon.web.response.CouponDetailInfoResponse;
import com.brivitra.member.h5.coupon.web.response.CouponListResponse;
import com.brivitra.member.h5.coupon.web.response.MbrHasCouponDetailResponse;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/h5/mbr-coupon", produces = { "application/json;charset=UTF-8" })
public class MbrCouponController extends BaseController {
	
	// Every read in this controller goes through this query service; only the claim uses the
	// application service.
	private final MbrCouponQuery mbrCouponQuery;
	private final MbrCouponApplication mbrCouponApplication;
	private final CouponDomainService couponDomainService;


	@Autowired
	public MbrCouponController(MbrCouponQuery mbrCouponQuery, MbrCouponApplication mbrCouponApplication, CouponDomainService couponDomainService) {
		this.mbrCouponQuery = mbrCouponQuery;
		this.mbrCouponApplication = mbrCouponApplication;
		this.couponDomainService = couponDomainService;
	}
	
	@RequestMapping(value = "/coupon-list")
	@Login
	public Response couponList() { 
		// The cast assumes the logged-in user stored for this thread is an MbrUserContext; the
		// merchant id taken from it limits the list to that merchant.
		MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
		MbrCouponListCondition condition = new MbrCouponListCondition();
		condition.setMerchantId(userContext.getMerchantId());
		condition.setActTimeEnd(new Date());
		condition.setStatuses(Arrays.asList(1, 2));
		// With the page size at Integer.MAX_VALUE, one page holds every match, and only that
		// page's items are returned.
		condition.setPageSize(Integer.MAX_VALUE);
		PagingResult<MbrCouponList> listForMerchant = mbrCouponQuery.findMbrCouponListForMerchant(condition);
		List<CouponListResponse> listResponses = BeanUtils.convertCollection(listForMerchant.getItems(),CouponListResponse.class);
		return ResponseUtils.successCamel(listResponses);
	}
	
	@RequestMapping(value = "/claim-coupon")
	@Login
	public Response claimCoupon(String couponNumber) {
		MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
		// If the base controller's isValidLogin rejects this context for its own merchant id, the
		// request fails with code 000006 before any claim is attempted.
		if (!isValidLogin(userContext, userContext.getMerchantId())) {
            throw new BaseException("000006", "失效的登录状态");
        }
		MbrHasCoupon mbrHasCoupon = mbrCouponApplication.memberClaimCoupon(userContext.getMerchantId(), new MemberId(userContext.getMemberId()), couponNumber);
		ClaimCouponResponse response = new ClaimCouponResponse();
		// The client gets back only the raw id of the new held coupon, unwrapped from its
		// MbrHasCouponId.
		response.setMbrHasCouponId(mbrHasCoupon.getId().getId());
		return ResponseUtils.successCamel(response);
		
	}
	
	// This endpoint has no @Login, so it reads no user context and looks the coupon up by its
	// number alone.
	@RequestMapping(value = "/coupon-detail")
	public Response couponDetailInfo(String couponNumber) {
		MbrCouponDetail detailInfo = mbrCouponQuery.getMbrCouponDetailInfo(couponNumber);
		CouponDetailInfoResponse response = new CouponDetailInfoResponse();
		BeanUtils.convertBean(detailInfo, response);
		response.setStoreLists(detailInfo.getStoreLists());
		return ResponseUtils.successCamel(response);
	}
	
	@RequestMapping(value = "/mbr-has-coupon-list")
	@Login
	public Response mbrHasCouponList(Integer verifyStatus ,HttpServletRequest request) {
		MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
		// When binding leaves the value null, the raw request parameter is parsed instead; if that
		// parameter is absent too, Integer.valueOf throws NumberFormatException.
		if (verifyStatus == null) {
			verifyStatus = Integer.valueOf(request.getParameter("verifyStatus"));
		}
		List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(userContext.getMemberId(), verifyStatus, userContext.getMerchantId());
		// Held coupons are mapped to the same CouponListResponse type that the merchant coupon
		// list uses.
		List<CouponListResponse> listResponses = BeanUtils.convertCollection(mbrHasCouponList, CouponListResponse.class);
		return ResponseUtils.successCamel(listResponses);
		
	}
	
	/**
	 * 获取优惠券详情
	 */
	@RequestMapping(value = "/mbr-has-coupon-detail")
	@Login
	public CamelResponse<MbrHasCouponDetailResponse> mbrHasCouponDetailInfo(Long mbrHasCouponId ,HttpServletRequest request) {
		if (mbrHasCouponId == null) {
			// This is the same fallback as for verifyStatus: a missing parameter makes
			// Long.valueOf throw NumberFormatException.
			mbrHasCouponId = Long.valueOf(request.getParameter("mbrHasCouponId"));
		}
		// The audit-status check runs on the raw id before the detail is loaded.
		couponDomainService.checkAuditStatus(mbrHasCouponId);
		MbrHasCouponDetail detail = mbrCouponQuery.getMbrHasCouponDetail(new MbrHasCouponId(mbrHasCouponId));
		// A held coupon that belongs to a different member is rejected with the same not-found
		// message, so its details are never returned to another member.
		if (!Objects.equals(detail.getMemberId(), ((MbrUserContext) CurrentThreadContext.getCurrentUser()).getMemberId())) {
			throw new BaseException("", "卡券信息不存在");
		}
		MbrHasCouponDetailResponse response = new MbrHasCouponDetailResponse();
		BeanUtils.convertBean(detail, response);
		response.setStoreLists(detail.getStoreLists());
		// canSync is 1 only when the Wx audit status is SUCCESS and the Wx sync status is
		// NOT_SYNC. For example, an audited coupon that is already synced gives 0, and so does a
		// null status, because Objects.equals is null-tolerant.
		if (Objects.equals(WxAuditStatus.SUCCESS.code, detail.getWxAuditStatus())
				&& Objects.equals(WxSyncStatus.NOT_SYNC.code, detail.getWxSyncStatus())) {
			response.setCanSync(1);
		} else {
			response.setCanSync(0);
		}
		return ResponseUtils.successCamel(response);
	}
}
