/*
 * Serves the back-office coupon endpoints under /api/mbr/mbr-coupon; the class-level mapping
 * declares POST and JSON UTF-8 output. Each handler reads the signed-in user from the thread
 * context under current_login_user_key. Endpoints that take a coupon number first call
 * checkOwnCoupon, which loads the coupon and rejects it unless its merchant id matches the user's.
 * The two list endpoints build an MbrCouponListCondition from the request and user, query one
 * page, and let the shared consumer derive each row's status. Create and update pass commands to
 * MbrCouponApplication, and when syncType lists 1 they also create or update a WeChat cash coupon
 * named after the merchant.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.CodeUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.CreateCouponRequest;
import com.brivitra.mbrmanager.request.member.web.ModifyCouponRequest;
import com.brivitra.mbrmanager.request.member.web.SearchCouponListRequest;
import com.brivitra.mbrmanager.response.member.web.CouponListResponse;
import com.brivitra.mbrmanager.response.member.web.H5LinkDataResponse;
import com.brivitra.mbrmanager.response.member.web.MbrCouponDetailResponse;
import com.brivitra.member.application.MbrCouponApplication;
import com.brivitra.member.application.command.CreateMbrCouponCommand;
import com.brivitra.member.application.command.ModifyMbrCouponCommand;
import com.brivitra.member.domain.coupon.model.MbrCoupon;
import com.brivitra.member.domain.coupon.model.MbrCouponRepository;
import com.brivitra.member.domain.coupon.model.MbrHasCouponRepository;
import com.brivitra.member.domain.coupon.service.CouponDomainService;
import com.brivitra.member.query.MbrCouponQuery;
import com.brivitra.member.query.MemberQuery;
import com.brivitra.member.query.MerchantInfoQuery;
import com.brivitra.member.query.condition.MbrCouponListCondition;
import com.brivitra.member.query.dal.model.MbrCouponDetail;
import com.brivitra.member.query.dal.model.MbrCouponList;
import com.brivitra.member.query.dal.model.MbrHasCouponList;
import com.brivitra.member.query.dal.model.StoreList;
import com.brivitra.member.query.dto.MemberDetailDTO;
import com.brivitra.member.query.dto.MerchantInfoDTO;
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
 * MbrCouponController
 *
 * 卡券相关
 *
 */
@RestController
@Api(value = "卡券",tags = "卡券")
@RequestMapping(value = "/api/mbr/mbr-coupon", produces = MediaType.APPLICATION_JSON_UTF8_VALUE, method = RequestMethod.POST)
public class MbrCouponController extends BaseController{

    /**
     * Injected through the constructor; supplies store lists, coupon list pages and coupon details
     * to most handlers.
     */
    private final MbrCouponQuery mbrCouponQuery;

    /**
     * Injected through the constructor; used only to look up the merchant name given to WeChat
     * coupon sync.
     */
    private final MerchantInfoQuery merchantInfoQuery;

    /**
     * Injected through the constructor; every write handler (create, update, inventory, copy,
     * finish, delete, push) goes through it.
     */
    private final MbrCouponApplication mbrCouponApplication;

    @Autowired
    private CouponDomainService couponDomainService;

    /**
     * Used by checkOwnCoupon to load a coupon by number before it is compared with the user's
     * merchant.
     */
    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    /**
     * Used to load a member so its merchant can be compared with the user's before listing that
     * member's coupons.
     */
    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    public MbrCouponController(MbrCouponQuery mbrCouponQuery, MbrCouponApplication mbrCouponApplication,MerchantInfoQuery merchantInfoQuery) {
        this.mbrCouponQuery = mbrCouponQuery;
        this.mbrCouponApplication = mbrCouponApplication;
        this.merchantInfoQuery = merchantInfoQuery;
    }

    /**
     * Refuses a coupon number that is not the signed-in merchant's own.
     */
    private void checkOwnCoupon(String couponNumber) {
        // The stored user's merchant id is the only value compared against the coupon's owner.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        // A missing coupon and a coupon of another merchant raise the same message, so a caller
        // cannot tell the two apart.
        if (mbrCoupon == null || !Objects.equals(mbrCoupon.getMerchantId().getId(), user.getMerchantId())) {
            throw new BaseException("", "会员卡券信息不存在");
        }
    }

    /**
     * 商户通用
     */
    @RequestMapping("/store-list-merchant")
    @Login
    public Response listStoreForMerchant(String name, Integer type){
        // Stores are filtered by the user's merchant and by the optional name passed to the query.
        ThreadLocalUser token = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        List<StoreList> storeList = mbrCouponQuery.findStoreListByMerchantId(token.getMerchantId(), name);
        // Only type 1 appends an extra entry with id -1 for the merchant's main account, placed
        // after the queried stores; null or any other type returns the query result as is.
        if(type!=null && type ==1){
            StoreList store = new StoreList();
            store.setId(-1L);
            store.setName("商户主账号");
            storeList.add(store);
        }
        return ResponseUtils.successCamel(storeList);
    }

    /**
     * 卡券适用
     */
    @RequestMapping("/store-list-mbr-coupon")
    @Login
    public Response listStoreForMbrCoupon(String couponNumber, String name){
        // Ownership is checked first so stores of another merchant's coupon are never listed.
        checkOwnCoupon(couponNumber);
        List<StoreList> storeList = mbrCouponQuery.findStoreListByCouponNumber(couponNumber, name);
        return ResponseUtils.successCamel(storeList);
    }

    /**
     * Shared by both list endpoints to set status from the current time: 0 before actTimeStart, 1
     * from the start until just before actTimeEnd, 2 from actTimeEnd on. Example: a window from
     * the 1st to the 10th read on the 5th gives 1 (进行中); read exactly at actTimeEnd it gives 2,
     * since before() is false there.
     */
    private BiConsumer<MbrCouponList, CouponListResponse> consumer = (mbrCoupon, resp) ->{
        Date now = new Date();
        Integer status = now.before(mbrCoupon.getActTimeStart()) ?
                0 : (now.before(mbrCoupon.getActTimeEnd()) ? 1 : 2);
        resp.setStatus(status);
        resp.setStatusText(status == 0 ? "未开始" : (status == 1 ? "进行中" : "已结束"));
    };

    @RequestMapping("/list-for-merchant")
    @Login
    public Response couponListForMerchant(@RequestBody SearchCouponListRequest request){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrCouponListCondition condition = new MbrCouponListCondition();
        // The merchant filter comes from the signed-in user, not from the request body.
        condition.setMerchantId(user.getMerchantId());
        BeanUtils.convertBean(request, condition);
        // Page number and size are copied from the request's page into the condition before
        // querying.
        PageUtils.copyPage(condition, request.getPage());
        // The status filter is applied only when the request's status array is non-empty; it is
        // copied into a mutable list for the condition.
        if(!ObjectUtils.isEmpty(request.getStatus())){
            List<Integer> statusList = new ArrayList<>(Arrays.asList(request.getStatus()));
            condition.setStatuses(statusList) ;
        }
        PagingResult<MbrCouponList> result = mbrCouponQuery.findMbrCouponListForMerchant(condition);
        // Each row is copied into a CouponListResponse and then the shared consumer fills status
        // and statusText.
        List<CouponListResponse> list = BeanUtils.convertCollection(result.getItems(), CouponListResponse.class, consumer);
        // The converted rows go out under the key couponList, with paging data taken from the
        // request page and the query result.
        return ResponseUtils.successCamelPage(request.getPage(), result, "couponList", list);
    }

    @RequestMapping("/list-for-store")
    @Login
    public Response couponListForStore(@RequestBody SearchCouponListRequest request){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrCouponListCondition condition = new MbrCouponListCondition();
        condition.setMerchantId(user.getMerchantId());
        // Unlike the merchant list, this one also restricts the condition to the user's store.
        condition.setStoreId(user.getStoreId());
        BeanUtils.convertBean(request, condition);
        PageUtils.copyPage(condition, request.getPage());
        if(!ObjectUtils.isEmpty(request.getStatus())){
            List<Integer> statusList = new ArrayList<>(Arrays.asList(request.getStatus()));
            condition.setStatuses(statusList) ;
        }
        PagingResult<MbrCouponList> result = mbrCouponQuery.findMbrCouponListForStore(condition);
        List<CouponListResponse> list = BeanUtils.convertCollection(result.getItems(), CouponListResponse.class, consumer);
        return ResponseUtils.successCamelPage(request.getPage(), result, "couponList", list);
    }

    /**
     * 创建卡券
     */
    @RequestMapping(value = "/create",method = RequestMethod.POST)
    @ApiOperation(value = "创建卡券", httpMethod = "POST")
    @Login
    public Response createCoupon(@Validated @RequestBody(required = false) CreateCouponRequest createCouponRequest){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        CreateMbrCouponCommand command = new CreateMbrCouponCommand();
        BeanUtils.convertBean(createCouponRequest,command);
        // Set after the bean copy, so the merchant id on the new coupon always comes from the
        // signed-in user and not from the body.
        command.setMerchantId(user.getMerchantId());

        // For validType 0 with a claimed time, the validity window is fixed at creation: it starts
        // now and ends claimedTime days later, so a claimedTime of 30 gives an end 30 days after
        // the request.
        if(command.getValidType()==0&&command.getClaimedTime()!=null){
            command.setValidTimeStart(new Date());
            command.setValidTimeEnd(DateUtils.add(new Date(),createCouponRequest.getClaimedTime(), ChronoUnit.DAYS));
        }

        // The saved coupon returned here supplies the id, merchant id and coupon number used
        // below.
        MbrCoupon mbrCoupon = mbrCouponApplication.createMbrCoupon(command);
        // syncType is a comma-separated list and only the exact token 1 triggers WeChat sync:
        // "0,1" syncs, while "10" does not.
        if(command.getSyncType()!=null){
            String[] syncTypes = command.getSyncType().split(",");
            if(Arrays.asList(syncTypes).contains("1")){
                // The merchant name is fetched so the WeChat coupon can carry it.
                MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(mbrCoupon.getMerchantId().getId());
                //同时同步微信卡卷
                mbrCouponApplication.createWxCashCoupon(mbrCoupon.getId(),merchantInfoDTO.getName());
            }
        }
        // Only the new coupon number is returned.
        return ResponseUtils.successCamel("couponNumber", mbrCoupon.getCouponNumber());
    }



    @ApiOperation(value = "修改卡券", httpMethod = "POST")
    @RequestMapping(value = "/update",method = RequestMethod.POST)
    @Login
    public CamelResponse updateCoupon(@Validated @RequestBody ModifyCouponRequest modifyCouponRequest){
        // Ownership is checked before anything is read or changed.
        checkOwnCoupon(modifyCouponRequest.getCouponNumber());
        ModifyMbrCouponCommand command = new ModifyMbrCouponCommand();
        BeanUtils.convertBean(modifyCouponRequest,command);
        // The detail is read before the update so the WeChat card id as it stood beforehand
        // decides below whether to create or update the WeChat coupon.
        MbrCouponDetail infoBefore = mbrCouponQuery.getMbrCouponDetailInfo(modifyCouponRequest.getCouponNumber());
        MbrCoupon mbrCoupon = mbrCouponApplication.updateMbrCoupon(command);
        if(command.getSyncType()!=null){
            String[] syncTypes = command.getSyncType().split(",");
            if(Arrays.asList(syncTypes).contains("1")){
                MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(mbrCoupon.getMerchantId().getId());
                //同时修改微信卡卷
                if(Objects.equals(infoBefore.getWxCardId(),null)||Objects.equals(infoBefore.getWxCardId(),"")){
                    // A null or empty WeChat card id before the update leads to creating the
                    // WeChat coupon; any other value leads to updating it.
                    mbrCouponApplication.createWxCashCoupon(mbrCoupon.getId(),merchantInfoDTO.getName());
                }else{
                    mbrCouponApplication.updateWxCashCoupon(mbrCoupon.getId(),merchantInfoDTO.getName());
                }

            }
        }
        return ResponseUtils.successCamel();
    }

    @ApiOperation(value = "卡券详情", httpMethod = "GET")
    @RequestMapping(value = "/coupon-detail-info",method = RequestMethod.GET)
    @Login
    public CamelResponse<MbrCouponDetailResponse> couponDetailInfo(@ApiParam(value = "卡券编号", required = true) String couponNumber){
        // Ownership is checked before the detail is read.
        checkOwnCoupon(couponNumber);
        MbrCouponDetail detailInfo = mbrCouponQuery.getMbrCouponDetailInfo(couponNumber);
        MbrCouponDetailResponse resp = new MbrCouponDetailResponse();
        // The callback fills derived fields: stores with ids 3 and 7 give storeIds "3,7" and
        // storeNum 2, while a null store list gives null storeIds and storeNum 0.
        BeanUtils.convertBean(detailInfo, resp, (detail, res) ->{
            String storeIds = detailInfo.getStoreLists() == null ? null
                    : detailInfo.getStoreLists().stream().map(val->val.getId() + "").collect(Collectors.joining(","));
            res.setStoreIds(storeIds);
            res.setStoreNum(detailInfo.getStoreLists() == null ? 0 : detailInfo.getStoreLists().size());
        });
        // 仅有一家时候
        if(resp.getStoreNum() != null && resp.getStoreNum() == 1){
            // With exactly one store its name is exposed separately, read from the first entry of
            // the same list that set storeNum.
            resp.setOnlyOneStoreName(detailInfo.getStoreLists().get(0).getName());
        }
        // For validType 1 the stored validity times are blanked out of the response.
        if(resp.getValidType() == 1){
            resp.setValidTimeStart(null);
            resp.setValidTimeEnd(null);
        }
        return ResponseUtils.successCamel(resp);
    }

    @RequestMapping("/update-inventory")
    @Login
    public Response updateMbrCouponInventory(String couponNumber, Long amount, Integer addOrSub){
        checkOwnCoupon(couponNumber);
        // addOrSub picks the direction: 1 adds amount, 2 subtracts it, and any other value throws
        // IllegalArgumentException; a null addOrSub throws on unboxing when the switch runs.
        switch (addOrSub){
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
    public Response copyMbrCoupon(String couponNumber){
        // Each of the following single-coupon actions runs only after the same ownership check.
        checkOwnCoupon(couponNumber);
        mbrCouponApplication.copyMbrCoupon(couponNumber);
        return ResponseUtils.successCamel();
    }

    @RequestMapping("/finish-activity")
    @Login
    public Response finishActivity(String couponNumber){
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
        // The application returns the push URL, which is sent back both as text and rendered as a
        // QR code.
        String pushCouponUrl = mbrCouponApplication.pushMbrCoupon(couponNumber);
        String qrcode = CodeUtils.generateQrCode(pushCouponUrl);
        H5LinkDataResponse response = new H5LinkDataResponse();
        response.setQrcode(qrcode);
        response.setUrl(pushCouponUrl);
        return ResponseUtils.successCamel(response);
    }

    /**
     * Combined with the class mapping, the full path is
     * /api/mbr/mbr-coupon/mbr-coupon/list-mbr-has-coupon.
     */
    @RequestMapping("/mbr-coupon/list-mbr-has-coupon")
    @Login
    public Response mbrHasCouponList(Long memberId){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberDetailDTO member = memberQuery.searchMemberDetailById(memberId);
        // A missing member and one belonging to another merchant raise the same message.
        if (member == null || !Objects.equals(user.getMerchantId(), member.getMerchantId())) {
            throw new BaseException("", "会员信息不存在或已退卡");
        }
        // Coupons held by the member are returned as queried, without conversion.
        List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(memberId,0);
        return ResponseUtils.successCamel(mbrHasCouponList);
    }

}
