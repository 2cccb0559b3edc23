/*
 * Serves the H5 payment pages. It issues short-lived pay codes for a logged-in member and finds a
 * payer's member record, balance, score and coupons by openid. It runs customer-scans-merchant
 * payments with an optional coupon and links WeChat card-coupon use to the authorization callback.
 * A pay code is stored in Redis with the code as key and the member id as value, so it can be
 * resolved for two minutes. ctobPay hands the payment to H5PayService. Unless the service asks for
 * a redirect, it then builds the PaymentResult for the result page from the service reply and the
 * coupon. redirectWxCash goes straight to the callback when an openid is already known. Otherwise
 * it stores coupon details in the session and the user context, then sends the browser to WeChat
 * web authorization.
 */
package com.brivitra.member.stored.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.redis.RedisKeyManager;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.application.EntryApplication;
import com.brivitra.member.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.query.MbrAccountQuery;
import com.brivitra.member.basic.ddd.query.MemberQuery;
import com.brivitra.member.basic.ddd.query.condition.MbrUserMapingCondition;
import com.brivitra.member.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.basic.web.controller.BaseController;
import com.brivitra.member.basic.web.interceptor.Login;
import com.brivitra.member.basic.web.response.MemberCodeReponse;
import com.brivitra.member.common.component.MbrCTBAuthCallback;
import com.brivitra.member.common.component.MbrUrlComponent;
import com.brivitra.member.common.utils.CodeUtils;
import com.brivitra.member.common.utils.MbrPaymentUtils;
import com.brivitra.member.common.utils.PayChannel;
import com.brivitra.member.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.coupon.web.response.MbrHasCouponResponse;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.stored.ddd.application.dto.MbrPayOrderResult;
import com.brivitra.member.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.stored.service.H5PayService;
import com.brivitra.member.stored.service.command.H5PayCommand;
import com.brivitra.member.stored.service.model.WxMicroPayResult;
import com.brivitra.member.stored.web.request.CtobPayRequest;
import com.brivitra.member.stored.web.response.CtobPayResponse;
import com.brivitra.member.stored.web.response.PayMbrInfoResponse;
import com.brivitra.member.stored.web.response.PaymentResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * H5 支付页面相关接口
 */
@Api(tags="支付", description="支付相关接口")
@RestController
@RequestMapping(value = "/h5/pay", produces = { "application/json" })
public class PayController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(PayController.class);

    // 付款码需不可预测,使用安全随机数
    private static final SecureRandom PAY_CODE_RANDOM = new SecureRandom();

    // Returned to the client with each pay code so the page knows which domain to use.
    @Value("${member.h5.domain}")
    private String h5Domain;

    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private MbrAccountQuery mbrAccountQuery;

    @Autowired
    private MbrCouponQuery mbrCouponQuery;

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;

    @Autowired
    private H5PayService h5PayService;

    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;

    @Autowired
    private EntryApplication entryApplication;

    @Autowired
    private MbrUrlComponent mbrUrlComponent;

    /**
     * 创建付款页面的付款码
     */
    @RequestMapping(value = "/create-pay-qrcode", produces = { "application/json" })
    @Login
    public Response createPayMemberCode() {
        // The current user is read from thread context and cast to MbrUserContext. Any other type
        // there throws ClassCastException.
        MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        Long memberId = userContext.getMemberId();
        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailById(memberId);
        if (null == memberDetailDTO){
            throw new BaseException("", "会员不存在!");
        }
        MemberCodeReponse reponse = new MemberCodeReponse();
        // With start and end both 0, no char set and numbers-only set, RandomStringUtils draws 18
        // random digits. The whole string, prefix included, is the Redis key, the content of the
        // barcode and QR code, and the payCode returned. Issuing a new code does not remove
        // earlier ones; each expires on its own after two minutes.
        String code = RedisKeyManager.MEMBER_PAY_CODE_PREFIX
                + RandomStringUtils.random(18, 0, 0, false, true, null, PAY_CODE_RANDOM);
        // 付款码有效期2分钟
        redisTemplate.opsForValue().set(code, String.valueOf(memberId), 2, TimeUnit.MINUTES);
        //条形码
        String barcode = CodeUtils.generateBarcode(code);
        reponse.setBarCode(barcode);
        //二维码
        String qrconde = CodeUtils.generateQrCode(code);
        reponse.setQrCode(qrconde);
        // The balance is a snapshot taken when the code is issued. It is not refreshed while the
        // code is live.
        reponse.setAvailableBalance(memberDetailDTO.getAvailableBalance());
        reponse.setMemberCardNum(memberDetailDTO.getMemberCardNum());
        reponse.setPayCode(code);
        reponse.setDomain(h5Domain);
        return ResponseUtils.success(reponse);
    }

    /**
     * 用户登录后 微信支付宝统一支付页面需要查询会员信息
     * 查询是否是会员,会员积分,会员储值余额,会员所持卡劵
     * @param request  用于判断支付渠道
     * @param merchantId 商家主键
     * @param openid 会员微信/支付宝openId
     */
    @ApiOperation(value = "支付时查询会员信息", notes = "信息包括:是否会员,会员积分,会员储值余额,会员领取卡券列表")
    @RequestMapping(value = "/query-mbr-info", method = {RequestMethod.GET})
    public CamelResponse<PayMbrInfoResponse> queryMbrInfo(HttpServletRequest request, @RequestParam Long merchantId,
                                                         @RequestParam String openid){

        // The member flag is set only when a mapping is found. For a non-member the response
        // carries the login flag and nothing more.
        PayMbrInfoResponse response = new PayMbrInfoResponse();
        //是否需要登录
        response.setLogin(isValidLogin());

        //判断当前会员支付渠道
        PayEntry payEntry = MbrPaymentUtils.getPayEntry(request);
        // When the channel cannot be read from the request, the lookup falls back to the WeChat
        // mapping type and channel.
        payEntry = null == payEntry ? PayEntry.WXPAY : payEntry;
        //查询会员信息 通过openid 获取
        MemberDTO memberDTO = getMemberInfoWithOpenid(merchantId,openid,payEntry);
        if(null != memberDTO){
            //查询会员积分和余额
            MbrAccountDTO account = mbrAccountQuery.queryBymemberId(memberDTO.getId());
            List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(memberDTO.getId(), 0, memberDTO.getMerchantId());
            long now = System.currentTimeMillis();
            // Coupons are sorted by the milliseconds left until expiry minus the coupon amount
            // taken as an int. Example: one expiring in 60000 ms with amount 5 gets key 59995, one
            // expiring in 60002 ms with amount 10 gets 59992. The second sorts first, so the
            // amount only reorders coupons whose expiries lie within a few milliseconds of each
            // other.
            List<MbrHasCouponResponse> list = mbrHasCouponList.stream()
                    .sorted(Comparator.comparing(hasCoupon -> {
                        if (0 == hasCoupon.getValidType().intValue()) {
                            return hasCoupon.getValidTimeEnd().getTime() - now - hasCoupon.getAmount().intValue();
                        }
                        // For any validType other than 0, expiry is claimTime plus claimedTime
                        // taken as days.
                        return DateUtils.addDays(hasCoupon.getClaimTime(), hasCoupon.getClaimedTime()).getTime() - now - hasCoupon.getAmount().intValue();
                    }))
                    .map(hasCoupon -> {
                        MbrHasCouponResponse couponResponse = new MbrHasCouponResponse();
                        // Copies every property whose name and type match between the list entry
                        // and the response bean.
                        BeanUtils.copyProperties(hasCoupon, couponResponse);
                        return couponResponse;
                    })
                    .collect(Collectors.toList());

            response.setMember(true);
            // The member id shown comes from the account record, not from the mapping lookup.
            response.setMemberId(account.getMemberId());
            response.setAvailableBalance(account.getAvailableBalance());
            response.setAvailableScore(account.getAvailableScore());
            response.setMbrHasCouponList(list);
        }
        // A raw cast adapts the generic Response from ResponseUtils to the declared CamelResponse
        // type.
        return (CamelResponse) ResponseUtils.successCamel(response);
    }

    /**
     * 通过openid获取会员信息
     */
    private MemberDTO getMemberInfoWithOpenid(Long merchantId, String openid, PayEntry payEntry) {
        // The mapping type is found from the pay entry's numeric value cast to a byte. An entry
        // with no matching type stops the lookup with a MemberPaymentException.
        MbrUserMappingType mappingType = MbrUserMappingType.fromValue((byte) payEntry.value);
        if (mappingType == null) {
            throw new MemberPaymentException("", "未知用户类型");
        }
        PayChannel payChannel = entryApplication.fetchPayChannel(payEntry, merchantId);
        MbrUserMapingCondition condition = new MbrUserMapingCondition();
        condition.setMerchantId(merchantId);
        condition.setType(mappingType.value);
        // Under the WX channel the openid is matched against openId. Under every other channel it
        // is matched against wopenId.
        if (PayChannel.WX == payChannel) {
            condition.setOpenId(openid);
        } else {
            condition.setWopenId(openid);
        }
        return memberQuery.queryByMbrUserMapingCondition(condition);
    }

    /**
     * 微信/支付宝 C扫B + 卡券核销的 集合接口
     * @param httpServletRequest
     * @param request 是前端传参实体对象
     */
    @ApiOperation("H5 C扫B支付+卡券核销")
    @RequestMapping(value = "/ctobPay", method = {RequestMethod.POST})
    public CamelResponse<CtobPayResponse> ctobPay(HttpServletRequest httpServletRequest, @RequestBody @Validated CtobPayRequest request){
        // The entry comes from the request and drives both the zero-amount check and which
        // PaymentResult fields get filled.
        PayEntry payEntry = PayEntry.getPayEntry(request.getPayEntry());
        boolean useCoupon = false;
        MbrHasCoupon mbrHasCoupon = null;
        MbrCoupon mbrCoupon = null;
        MemberDTO memberDTO = null;
        // Coupon checks run only when a held-coupon id is sent. Without one, useCoupon stays false
        // and mbrCoupon stays null for the result page.
        if(null != request.getMbrHasCouponId()){
            //卡券是否存在
            mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(request.getMbrHasCouponId()));
            if(null == mbrHasCoupon){
                throw new MemberPaymentException("","卡券不存在");
            }
            //获取卡券信息
            mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
            // The discount is worked out against the requested amount. Example: amount 10 with
            // discount 10 leaves 0, and discount 12 leaves -2. Both are refused unless the entry
            // is MSCARDPAY, which may settle an order of zero or less.
            BigDecimal discountAmount = mbrCoupon.calcDiscountAmount(request.getAmount());
            if(request.getAmount().subtract(discountAmount).compareTo(BigDecimal.ZERO) <= 0 && !Objects.equals(PayEntry.MSCARDPAY,payEntry)){
                    throw new MemberPaymentException("","非会员卡支付方式不支持0元订单");
            }
            //是否使用卡券
            useCoupon = true;
        }
        //如果传了会员主键, 通过会员主键查询会员信息
        if (request.getMemberId() != null){
            memberDTO = memberQuery.queryByMemberId(request.getMemberId());
        }
        // The command bundles the raw servlet request, the validated body, the entry, the coupon
        // flag and the held coupon, plus the member when one was given.
        CtobPayResponse response = h5PayService.pay(new H5PayCommand(httpServletRequest, request, payEntry, useCoupon, mbrHasCoupon, memberDTO));
        // When a redirect is required, no PaymentResult is built and the field stays unset on the
        // response.
        if (!response.isNeedRedirect()) {
            PaymentResult paymentResult = prePaymentResult(request, payEntry, mbrCoupon, memberDTO, response);
            response.setPaymentResult(paymentResult);
        }
        CamelResponse<CtobPayResponse> result = new CamelResponse<>();
        result.setData(response);
        result.setSuccess(true);
        return result;
    }


    /**
     * 生成支付后跳转到支付结果页面的pr
     *
     * @param request 前端传来的参数
     * @param payEntry 支付类型
     * @param mbrCoupon 卡券实体
     * @param memberDTO 会员实体
     * @param response h5Pay返回结果
     */
    private PaymentResult prePaymentResult(CtobPayRequest request, PayEntry payEntry, MbrCoupon mbrCoupon, MemberDTO memberDTO, CtobPayResponse response) {
        // The merchant id and coupon name are filled for every entry. Amounts, order and member
        // fields are filled only for MSCARDPAY and WXPAY; any other entry gets neither.
        PaymentResult pr = new PaymentResult();
        pr.setMerchantId(request.getMerchantId());
        switch (payEntry) {
            // 会员卡支付
            case MSCARDPAY: {
                // For card payment, total, paid amount, pay time, order number, mobile, score,
                // balance and member id all come from the service's order result. Only the
                // discount is recomputed here from the coupon.
                MbrPayOrderResult mr = response.getMbrPayOrderResult();
                pr.setAmount(mr.getTotalFee());
                pr.setDiscountAmount(mbrCoupon == null ? BigDecimal.ZERO : mbrCoupon.calcDiscountAmount(request.getAmount()));
                pr.setRealPayAmount(mr.getRealPayFee());
                pr.setPayEntry(PayEntry.MSCARDPAY.value);
                pr.setPayTime(mr.getPayTime());
                pr.setOrderNumber(mr.getOrderNumber());
                pr.setMobile(mr.getMobile());
                pr.setScore(mr.getScore());
                pr.setAvailableBalance(mr.getAvailableBalance());
                pr.setIsMember(true);
                pr.setMemberId(mr.getMemberId());
                break;
            }
            // 微信支付
            case WXPAY: {
                // The scoring rule is loaded for every WeChat payment but used only when a member
                // was given.
                MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(new MerchantId(request.getMerchantId()));
                WxMicroPayResult wr = response.getWxMicroPayResult();
                // WeChat amounts are worked out here from the request. Example: amount 100 with
                // discount 15 gives a paid amount of 85, which is then the base for the score.
                pr.setAmount(request.getAmount());
                pr.setDiscountAmount(mbrCoupon == null ? BigDecimal.ZERO : mbrCoupon.calcDiscountAmount(request.getAmount()));
                pr.setRealPayAmount(pr.getAmount().subtract(pr.getDiscountAmount()));
                pr.setPayEntry(PayEntry.WXPAY.value);
                // The pay time is this server's current time, not a time reported by the payment
                // service.
                pr.setPayTime(new Date());
                pr.setOrderNumber(wr.getOrderNumber());
                if (null != memberDTO) {
                    pr.setIsMember(true);
                    pr.setMemberId(memberDTO.getId());
                    pr.setMobile(memberDTO.getMobile());
                    // The score is what the merchant's rule yields for the paid amount, truncated
                    // to a long, or 0 when the merchant has no rule.
                    pr.setScore(mbrScoreGrandTotalRule == null ? 0L :
                            mbrScoreGrandTotalRule.calcObtainScore(pr.getRealPayAmount()).longValue());
                }
                break;
            }
            default:
                break;
        }
        pr.setCouponName(mbrCoupon == null ? null : mbrCoupon.getName());
        return pr;
    }

    @ApiOperation(value = "微信卡券支付中间跳转（获取openid）", httpMethod = "GET")
    @RequestMapping(value = "/redirect-wx-cash")
    public ModelAndView redirectWxCash(HttpSession session, String encrypt_code, String card_id, Long merchant_id){
        log.info("微信卡券支付中间跳转=====");
        log.info("参数：encrypt_code={};card_id={};merchant_id={}",encrypt_code,card_id,merchant_id);
        // Both the code decryption and the openid mapping are per merchant, so a missing
        // merchant_id stops the flow here.
        if (merchant_id == null){
            throw new BaseException("","该卡券有误，请联系商家使用新卡券（merchant_id is null）");
        }
        //解密卡券code
        String code = mbrCouponApplication.codeDecrypt(encrypt_code,new MerchantId(merchant_id));
        // 查询会员领取的卡券
        InMbrHasCoupon mbrHasCoupon = mbrCouponQuery.queryInMbrHasCoupon(code);
        if (mbrHasCoupon == null){
            throw new BaseException("", "卡券核销码" + code + "不存在!");
        }
        //查询当前会员用户微信openid
        MbrUserMapping mbrUserMapping = mbrUserMappingRepository.from(new MemberId(mbrHasCoupon.getMemberId()), new MerchantId(merchant_id), MbrUserMappingType.WX);
        if (mbrUserMapping == null)
            throw new BaseException("", "数据异常,会员的mbrUserMapping此时不应该是null");
        // The merchant's WeChat channel decides which openid is used. MY_BANK uses wopenId; any
        // other channel uses openId.
        PayChannel payChannel = entryApplication.fetchPayChannel(PayEntry.WXPAY, merchant_id);
        String oid = mbrUserMapping.getOpenId();
        if (PayChannel.MY_BANK == payChannel) {
            oid = mbrUserMapping.getWopenId();
        }
        if(StringUtils.isNotBlank(oid)){  //已有openid,直接跳转授权回调
            // With an openid at hand, the merchant, openid and plain verification code are packed
            // into the callback data. MbrUrlComponent then turns them into the redirect URL.
            MbrCTBAuthCallback mbrCTBAuthCallback = MbrCTBAuthCallback.builder()
                    .merchantId(merchant_id)
                    .openId(oid)
                    .verifyCode(code)
                    .build();

            return new ModelAndView(new RedirectView(mbrUrlComponent.cTBAuthCallbackUrl(mbrCTBAuthCallback)));
        }else{                           //没有openid,需先网页授权获取
            //标记需要获取isv openid
            session.setAttribute("needIsvOpenId","coupon-use-immediately");
            //微信卡券跳转信息
            session.setAttribute("cardId",card_id);
            session.setAttribute("code", code);
            // The coupon owner's details are written over the current session's user context:
            // member id, merchant, mobile and avatar.
            MemberDTO member = memberQuery.queryByMemberId(mbrHasCoupon.getMemberId());
            // 获取当前登录用户信息
            MbrUserContext userContext = loginService.currentUserContext();
            userContext.setMemberId(member.getId());
            userContext.setMerchantId(merchant_id);
            userContext.setMobile(member.getMobile());
            userContext.setHeadimgurl(member.getHeadimgurl());
            // 维护登录用户信息
            loginService.updateUserContext(userContext);
            //获取微信网页授权地址
            String isvWxWebAuthUrl =entryApplication.isvWxWebAuthUrl(merchant_id, WXWebAuthType.BASE);
            // The "redirect:" prefix tells Spring MVC to send a redirect to the authorization
            // address instead of rendering a view.
            return new ModelAndView("redirect:" + isvWxWebAuthUrl);
        }
    }

}
