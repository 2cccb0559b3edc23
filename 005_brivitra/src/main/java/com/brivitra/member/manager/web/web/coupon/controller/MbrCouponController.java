/*
 * Serves the merchant back office's coupon endpoints under one path, with POST as the class-wide
 * default method. The endpoints list stores and coupons, create and edit coupons, change stock,
 * and copy, end, delete and push coupons. Each handler reads the signed-in user from the thread
 * context. It then either scopes a query by that user's merchant (and store) id, or first passes
 * the coupon number through checkOwnCoupon, which throws unless the coupon belongs to that
 * merchant. Request data is copied by BeanUtils into conditions or commands, reads go to
 * MbrCouponQuery and writes to MbrCouponApplication, and results are wrapped by ResponseUtils.
 */
package com.brivitra.member.manager.web.web.coupon.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.application.command.CreateMbrCouponCommand;
import com.brivitra.member.business.coupon.ddd.application.command.ModifyMbrCouponCommand;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponList;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.domain.exception.MbrCouponNotExistException;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.coupon.ddd.query.condition.MbrCouponListCondition;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.CodeUtils;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.response.H5LinkDataResponse;
import com.brivitra.member.manager.web.web.coupon.request.CreateCouponRequest;
import com.brivitra.member.manager.web.web.coupon.request.ModifyCouponRequest;
import com.brivitra.member.manager.web.web.coupon.request.SearchCouponListRequest;
import com.brivitra.member.manager.web.web.coupon.response.CouponListResponse;
import com.brivitra.member.manager.web.web.coupon.response.MbrCouponDetailResponse;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <P>
 * 卡券控制器
 * </P>
 */

@RestController
@Api(value = "卡券", tags = ("卡券"))
@RequestMapping(value = "/api/mbr/mbr-coupon", produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", method = RequestMethod.POST)
public class MbrCouponController extends BaseController {

    /**
     * Constructor-injected read side for store lists, coupon lists, coupon details and held-coupon
     * lists.
     */
    private final MbrCouponQuery mbrCouponQuery;

    /**
     * Supplies the merchant name that create and update pass along when syncing a coupon through
     * createWxCashCoupon or updateWxCashCoupon.
     */
    private final MerchantInfoQuery merchantInfoQuery;

    /**
     * Constructor-injected write side that carries out every coupon change made by this
     * controller.
     */
    private final MbrCouponApplication mbrCouponApplication;

    @Autowired
    private CouponDomainService couponDomainService;

    /**
     * Used only by checkOwnCoupon to load a coupon by its number for the ownership test.
     */
    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    /**
     * Three dependencies arrive through this constructor while the repositories and domain service
     * are field-injected, so all are set before any handler runs.
     */
    @Autowired
    public MbrCouponController(MbrCouponQuery mbrCouponQuery, MbrCouponApplication mbrCouponApplication, MerchantInfoQuery merchantInfoQuery) {
        this.mbrCouponQuery = mbrCouponQuery;
        this.mbrCouponApplication = mbrCouponApplication;
        this.merchantInfoQuery = merchantInfoQuery;
    }

    /**
     * Refuses a coupon number that is not the signed-in merchant's own.
     */
    private void checkOwnCoupon(String couponNumber) {
        // The cast assumes the login handling stored a ThreadLocalUser under this key for the
        // current request thread.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        // A missing coupon and a coupon owned by another merchant raise the same not-exist
        // exception, so a caller cannot tell the two apart; Objects.equals compares the boxed ids
        // by value.
        if (mbrCoupon == null || !Objects.equals(mbrCoupon.getMerchantId().getId(), user.getMerchantId())) {
            throw new MbrCouponNotExistException();
        }
    }

    @RequestMapping("/store-list-merchant")
    @Login
    public Response listStoreForMerchant(String name, Integer type) {
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Stores are limited to the caller's merchant, and name narrows them further when given.
        List<StoreList> storeList = mbrCouponQuery.findStoreListByMerchantId(token.getMerchantId(), name);
        // Only type 1 appends a pseudo-store with id -1 labelled as the merchant main account,
        // after the real stores; the list returned by the query must be mutable for add to
        // succeed.
        if (type != null && type == 1) {
            StoreList store = new StoreList();
            store.setId(-1L);
            store.setName("商户主账号");
            storeList.add(store);
        }
        return ResponseUtils.successCamel(storeList);
    }

    @RequestMapping("/store-list-mbr-coupon")
    @Login
    public Response listStoreForMbrCoupon(String couponNumber, String name) {
        // The ownership check runs before the query, so store lists are only shown for the
        // caller's own coupons.
        checkOwnCoupon(couponNumber);
        List<StoreList> storeList = mbrCouponQuery.findStoreListByCouponNumber(couponNumber, name);
        return ResponseUtils.successCamel(storeList);
    }

    // 按活动起止时间计算状态：0 未开始，1 进行中，2 已结束
    private BiConsumer<MbrCouponList, CouponListResponse> consumer = ((mbrCoupon, resp) -> {
        // Status is worked out from the clock at response time, not stored; because before() is
        // strict, an instant equal to the end falls into 2. Example: start tomorrow gives 0, start
        // passed but end still ahead gives 1.
        Date now = new Date();
        Integer status = now.before(mbrCoupon.getActTimeStart()) ? 0 :
            (now.before(mbrCoupon.getActTimeEnd()) ? 1 : 2);
        resp.setStatus(status);
        resp.setStatusText(status == 0 ? "未开始" : status == 1 ? "进行中" : "已结束");
    });

    @RequestMapping("/list-for-merchant")
    @Login
    public Response couponListForMerchant(@RequestBody SearchCouponListRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrCouponListCondition condition = new MbrCouponListCondition();
        // The merchant id is set on the condition before the request's fields are copied over it.
        condition.setMerchantId(user.getMerchantId());
        BeanUtils.convertBean(request, condition);
        // Copies the request's paging settings onto the condition so the query returns one page.
        PageUtils.copyPage(condition, request.getPage());
        // Only a non-empty status array becomes a statuses filter, copied into a fresh ArrayList;
        // null or empty leaves the condition without one.
        if (!ObjectUtils.isEmpty(request.getStatus())) {
            List<Integer> statusList = new ArrayList<>(Arrays.asList(request.getStatus()));
            condition.setStatuses(statusList);
        }
        PagingResult<MbrCouponList> result = mbrCouponQuery.findMbrCouponListForMerchant(condition);
        // Each row is converted to a CouponListResponse and passed through consumer, which fills
        // in status and statusText.
        List<CouponListResponse> list = BeanUtils.convertCollection(result.getItems(), CouponListResponse.class, consumer);
        // The page metadata and the converted rows are returned together, with the rows under the
        // key couponList.
        return ResponseUtils.successCamelPage(request.getPage(), result, "couponList", list);
    }

    @RequestMapping("/list-for-store")
    @Login
    public Response couponListForStore(@RequestBody SearchCouponListRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrCouponListCondition condition = new MbrCouponListCondition();
        condition.setMerchantId(user.getMerchantId());
        // The store listing differs from the merchant listing only by also scoping the condition
        // to the user's store id.
        condition.setStoreId(user.getStoreId());
        BeanUtils.convertBean(request, condition);
        PageUtils.copyPage(condition, request.getPage());
        if (!ObjectUtils.isEmpty(request.getStatus())) {
            List<Integer> statusList = new ArrayList<>(Arrays.asList(request.getStatus()));
            condition.setStatuses(statusList);
        }

        PagingResult<MbrCouponList> result = mbrCouponQuery.findMbrCouponListForStore(condition);
        List<CouponListResponse> list = BeanUtils.convertCollection(result.getItems(), CouponListResponse.class, consumer);
        return ResponseUtils.successCamelPage(request.getPage(), result, "couponList", list);
    }

    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ApiOperation(value = "创建卡券", httpMethod = "POST")
    @Login
    public Response createCoupon(@Validated @RequestBody(required = false) CreateCouponRequest createCouponRequest) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        CreateMbrCouponCommand command = new CreateMbrCouponCommand();
        BeanUtils.convertBean(createCouponRequest, command);
        // The merchant id always comes from the signed-in user, never from the request body.
        command.setMerchantId(user.getMerchantId());
        // validType 0 with a claimedTime turns a relative validity into fixed dates, starting now
        // and ending claimedTime days later; for example, 30 gives an end date 30 days after
        // creation.
        if (command.getValidType() == 0 && command.getClaimedTime() != null) {
            command.setValidTimeStart(new Date());
            command.setValidTimeEnd(DateUtils.add(new Date(), createCouponRequest.getClaimedTime().longValue(), ChronoUnit.DAYS));
        }
        MbrCoupon mbrCoupon = mbrCouponApplication.createMbrCoupon(command);
        // syncType is a comma-separated list, and only the exact token 1 triggers
        // createWxCashCoupon. That call runs after the coupon is saved, using its new id and the
        // merchant name from searchMerchantInfoForH5.
        if (command.getSyncType() != null) {
            String[] syncTypes = command.getSyncType().split(",");
            if (Arrays.asList(syncTypes).contains("1")) {
                MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(mbrCoupon.getMerchantId().getId());
                mbrCouponApplication.createWxCashCoupon(mbrCoupon.getId(), merchantInfoDTO.getName());
            }
        }
        // Only the generated coupon number is returned to the caller.
        return ResponseUtils.successCamel("couponNumber", mbrCoupon.getCouponNumber());
    }

    @ApiOperation(value = "修改卡券", httpMethod = "POST")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @Login
    public CamelResponse updateCoupon(@Validated @RequestBody ModifyCouponRequest modifyCouponRequest) {
        checkOwnCoupon(modifyCouponRequest.getCouponNumber());
        ModifyMbrCouponCommand command = new ModifyMbrCouponCommand();
        BeanUtils.convertBean(modifyCouponRequest, command);
        // The detail is read before the update so that the earlier wxCardId can decide below
        // between creating and updating the synced coupon.
        MbrCouponDetail infoBefore = mbrCouponQuery.getMbrCouponDetailInfo(modifyCouponRequest.getCouponNumber());
        MbrCoupon mbrCoupon = mbrCouponApplication.updateMbrCoupon(command);
        if (command.getSyncType() != null) {
            String[] syncTypes = command.getSyncType().split(",");
            if (Arrays.asList(syncTypes).contains("1")) {
                MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(mbrCoupon.getMerchantId().getId());
                // A null or empty wxCardId means the coupon was never synced, so it is created
                // there; otherwise the existing synced coupon is updated.
                if (Objects.equals(infoBefore.getWxCardId(), null) || Objects.equals(infoBefore.getWxCardId(), "")) {
                    mbrCouponApplication.createWxCashCoupon(mbrCoupon.getId(), merchantInfoDTO.getName());
                } else {
                    mbrCouponApplication.updateWxCashCoupon(mbrCoupon.getId(), merchantInfoDTO.getName());
                }
            }
        }
        return (CamelResponse) ResponseUtils.successCamel();
    }

    @ApiOperation(value = "卡券详情", httpMethod = "GET")
    @RequestMapping(value = "/coupon-detail-info", method = RequestMethod.GET)
    @Login
    public CamelResponse<MbrCouponDetailResponse> couponDetailInfo(@ApiParam(value = "卡券编号", required = true) String couponNumber) {
        checkOwnCoupon(couponNumber);
        MbrCouponDetail detailInfo = mbrCouponQuery.getMbrCouponDetailInfo(couponNumber);
        MbrCouponDetailResponse resp = new MbrCouponDetailResponse();
        // The callback joins store ids with commas, so stores 3 and 7 give "3,7", and sets
        // storeNum to the store count.
        BeanUtils.convertBean(detailInfo, resp, (detail, res) -> {
            String storeIds = detailInfo.getStoreLists().stream().map(val -> val.getId() + "")
                    .collect(Collectors.joining(","));
            ((MbrCouponDetailResponse) res).setStoreIds(storeIds);
            ((MbrCouponDetailResponse) res).setStoreNum(detailInfo.getStoreLists() == null ? 0 : detailInfo.getStoreLists().size());
        });
        // With exactly one store, its name is also exposed on its own.
        if (resp.getStoreNum() != null && resp.getStoreNum() == 1) {
            resp.setOnlyOneStoreName(detailInfo.getStoreLists().get(0).getName());
        }
        // For validType 1 the fixed validity dates are blanked in the response.
        if (resp.getValidType() == 1) {
            resp.setValidTimeStart(null);
            resp.setValidTimeEnd(null);
        }
        return (CamelResponse) ResponseUtils.successCamel(resp);
    }

    @RequestMapping("/update-inventory")
    @Login
    public Response updateMbrCouponInventory(String couponNumber, Long amount, Integer addOrSub) {
        checkOwnCoupon(couponNumber);
        // addOrSub 1 adds amount to the stock and 2 subtracts it; any other value throws
        // IllegalArgumentException before anything changes.
        switch (addOrSub) {
            case 1:
                mbrCouponApplication.addMbrCouponInventory(couponNumber, amount);
                break;
            case 2:
                mbrCouponApplication.subtractMbrCouponInventory(couponNumber, amount);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return ResponseUtils.successCamel();
    }

    @RequestMapping("/copy-coupon")
    @Login
    public Response copyMbrCoupon(String couponNumber) {
        checkOwnCoupon(couponNumber);
        mbrCouponApplication.copyMbrCoupon(couponNumber);
        return ResponseUtils.successCamel();
    }

    @RequestMapping("/finish-activity")
    @Login
    public Response finishActivity(String couponNumber) {
        checkOwnCoupon(couponNumber);
        mbrCouponApplication.finishActivity(couponNumber);
        return ResponseUtils.successCamel();
    }

    @RequestMapping("/del-coupon")
    @Login
    public Response delCoupon(String couponNumber) {
        checkOwnCoupon(couponNumber);
        mbrCouponApplication.deleteMbrCoupon(couponNumber);
        return ResponseUtils.successCamel();
    }

    @RequestMapping("/push-coupon")
    @Login
    public Response pushCoupon(String couponNumber) {
        checkOwnCoupon(couponNumber);
        // The application returns a push URL, which is rendered as a QR code; both the code and
        // the URL go back to the caller.
        String pushCouponUrl = mbrCouponApplication.pushMbrCoupon(couponNumber);
        String qrcode = CodeUtils.generateQrCode(pushCouponUrl);
        H5LinkDataResponse response = new H5LinkDataResponse();
        response.setQrcode(qrcode);
        response.setUrl(pushCouponUrl);
        return ResponseUtils.successCamel(response);
    }

    @RequestMapping("/mbr-coupon/list-mbr-has-coupon")
    @Login
    public Response mbrHasCouponList(Long memberId) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Held coupons are fetched for the given member and the caller's merchant id, with a fixed
        // 0 passed as the second argument.
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(memberId, 0, user.getMerchantId());

        return ResponseUtils.successCamel(mbrHasCouponList);
    }
}
