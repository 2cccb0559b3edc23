/*
 * Serves the H5 member payment endpoints under /h5/pay: issuing short-lived pay codes, looking up
 * a payer's member data, running the ctobPay payment and bridging WeChat coupon use into the
 * payment page. A pay code is a random key written to Redis with the member id as its value and a
 * two-minute expiry, then rendered as a barcode and QR code. Member lookups go from an openid to a
 * member through user mappings, and the pay channel decides which openid column is matched.
 * ctobPay collects the operator, store, coupon and terminal into a PayCommand and hands it to the
 * PayService that the factory picks for the pay entry. Login state comes from the inherited
 * loginService and is cleared, updated or re-checked per request.
 */
package com.brivitra.member.h5.stored.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.redis.RedisKeyManager;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.query.MbrAccountQuery;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.condition.MbrUserMapingCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.business.common.component.MbrCTBAuthCallback;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.common.enums.BrowserEnum;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.common.utils.MbrPaymentUtils;
import com.brivitra.member.business.common.utils.PayChannel;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.mvc.service.PayService;
import com.brivitra.member.business.stored.mvc.service.PayServiceFactory;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.response.MemberCodeReponse;
import com.brivitra.member.h5.common.utils.CodeUtils;
import com.brivitra.member.h5.coupon.web.response.MbrHasCouponResponse;
import com.brivitra.member.h5.stored.web.request.CtobPayRequest;
import com.brivitra.member.h5.stored.web.response.CtobPayResponse;
import com.brivitra.member.h5.stored.web.response.PayMbrInfoResponse;
import com.brivitra.member.h5.stored.web.response.PaymentPreResult;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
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

@Api(tags = "支付", description = "支付相关接口")
@RestController
@RequestMapping(value = "/h5/pay", produces = "application/json")
public class PayController extends BaseController {
    private final static Logger log = LoggerFactory.getLogger(PayController.class);
    // 付款码是凭证，需用安全随机数生成
    private static final SecureRandom PAY_CODE_RANDOM = new SecureRandom();

    /**
     * Read from the member.h5.domain property and returned unchanged as the domain field of each
     * pay code response.
     */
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
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private EntryApplication entryApplication;
    @Autowired
    private MbrUrlComponent mbrUrlComponent;
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;
    @Autowired
    private PayServiceFactory payServiceFactory;

    @RequestMapping(value = "/create-pay-qrcode", produces = "application/json")
    @Login
    public Response<MemberCodeReponse> createPayMemberCode() {
        MbrUserContext userContext = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        Long memberId = userContext.getMemberId();

        MemberDetailDTO memberDetailDTO = memberQuery.searchMemberDetailById(memberId);
        if (null == memberDetailDTO) {
            throw new BaseException("", "会员不存在!");
        }
        MemberCodeReponse reponse = new MemberCodeReponse();
        // RandomStringUtils.random(18, 0, 0, false, true, null, rnd) draws only digits, so the
        // code is the Redis prefix followed by 18 decimal digits. The full prefixed string serves
        // as the Redis key, the barcode and QR content, and the returned payCode.
        String code = RedisKeyManager.MEMBER_PAY_CODE_PREFIX
                + RandomStringUtils.random(18, 0, 0, false, true, null, PAY_CODE_RANDOM);
        // The value is the member id as a string, and it expires after 2 minutes, so a code
        // scanned later no longer resolves to a member. set replaces any value already under the
        // same key.
        redisTemplate.opsForValue().set(code, String.valueOf(memberId), 2, TimeUnit.MINUTES);
        String barcode = CodeUtils.generateBarcode(code);
        reponse.setBarCode(barcode);
        String qrconde = CodeUtils.generateQrCode(code);
        reponse.setQrCode(qrconde);
        reponse.setAvailableBalance(memberDetailDTO.getAvailableBalance());
        reponse.setMemberCardNum(memberDetailDTO.getMemberCardNum());
        reponse.setPayCode(code);
        reponse.setDomain(h5Domain);
        return ResponseUtils.success(reponse);
    }

    @ApiOperation(value = "支付时查询会员信息", notes = "信息包括:是否会员,会员积分,会员储值余额,会员领取卡券列表")
    @RequestMapping(value = "/query-mbr-info", method = RequestMethod.GET)
    public Response<PayMbrInfoResponse> queryMbrInfo(HttpServletRequest request, @RequestParam Long merchantId, @RequestParam String openid) {
        BrowserEnum browserEnum = BrowserEnum.of(request.getHeader("User-Agent"));
        PayEntryEnum payEntryEnum = PayEntryEnum.of(browserEnum);
        if (payEntryEnum != PayEntryEnum.WXPAY) {
            throw new MemberPaymentException("", "请在微信中打开");
        }
        PayMbrInfoResponse response = new PayMbrInfoResponse();
        response.setLogin(isValidLogin());
        // The entry is resolved again from its numeric value and then used both to pick the
        // mapping type and to pick the pay channel in getMemberInfoWithOpenid.
        MemberDTO memberDTO = this.getMemberInfoWithOpenid(merchantId, openid, PayEntryEnum.of(Integer.valueOf(payEntryEnum.value)));
        // A null result means the openid is not a member here, and the member fields stay unset.
        if (null != memberDTO) {
            //是会员
            MbrAccountDTO account = mbrAccountQuery.queryBymemberId(memberDTO.getId());
            List<MbrHasCouponList> mbrHasCouponList = mbrCouponQuery.findMbrHasCouponList(memberDTO.getId(), 0, memberDTO.getMerchantId());
            long now = System.currentTimeMillis();
            // Sorts ascending by milliseconds left until expiry minus the coupon amount, so
            // coupons expiring soonest come first and the amount only breaks near-ties. For
            // example, a coupon expiring in 10,000 ms with amount 50 gets 9,950 and one expiring
            // in 10,020 ms with amount 100 gets 9,920, so the second is listed first. Already
            // expired coupons get negative keys and lead the list.
            List<MbrHasCouponResponse> list = mbrHasCouponList.stream().sorted(Comparator.comparing(s -> {
                // validType 0 uses the fixed end time. Any other value takes claimTime plus
                // claimedTime days as the expiry.
                if (0 == s.getValidType().intValue()) {
                    //固定有效期, 有效期截至时间 离当前时间最近
                    return s.getValidTimeEnd().getTime() - now - s.getAmount().intValue();
                } else {
                    //领取有效期, 领取最早过期前 离当前时间最近
                    return DateUtils.addDays(s.getClaimTime(), s.getClaimedTime()).getTime() - now - s.getAmount().intValue();
                }
            })).map(s -> {
                // Copies same-named properties from the query DTO into the response object.
                MbrHasCouponResponse r = new MbrHasCouponResponse();
                BeanUtils.copyProperties(s, r);
                return r;
            }).collect(Collectors.toList());

            response.setMember(true);
            // Member id, balance and score come from the account record, while level, equities,
            // avatar and mobile come from the member record.
            response.setMemberId(account.getMemberId());
            response.setAvailableBalance(account.getAvailableBalance());
            response.setAvailableScore(account.getAvailableScore());
            response.setMbrHasCouponList(list);
            response.setMemberLevel(memberDTO.getMemberLevel());
            response.setMemberLevelEquities(memberDTO.getMemberLevelEquities());
            response.setHeadimgurl(memberDTO.getHeadimgurl());
            response.setMobile(memberDTO.getMobile());
        }

        return ResponseUtils.success(response);
    }

    /**
     * @param payEntry 支付入口
     */
    private MemberDTO getMemberInfoWithOpenid(Long merchantId, String openid, PayEntryEnum payEntry) {
        MbrUserMappingType mappingType = MbrUserMappingType.fromValue((byte) payEntry.value);
        if (mappingType == null) {
            throw new MemberPaymentException("", "未知用户类型");
        }
        PayChannel payChannel = this.entryApplication.fetchPayChannel(payEntry, merchantId);
        MbrUserMapingCondition condition = new MbrUserMapingCondition();
        condition.setMerchantId(merchantId);
        condition.setType(mappingType.value);
        if (PayChannel.WX == payChannel || PayChannel.POLY_2 == payChannel) {
            condition.setOpenId(openid);
        } else {
            condition.setWopenId(openid);
        }
        return memberQuery.queryByMbrUserMapingCondition(condition);
    }

    /**
     * Unlike queryMbrInfo, this checks only that the browser is WeChat, and the pay entry comes
     * from the request body instead. If no merchantUserId is sent, the merchant's default clerk is
     * used. That clerk's first operator record supplies the store id and the store user id, and
     * the command is always sent with pay type MICRO_PAY.
     */
    @ApiOperation(value = "H5-C扫B支付")
    @RequestMapping(value = "/ctobPay", method = RequestMethod.POST)
    public Response<CtobPayResponse> ctobPay(HttpServletRequest httpServletRequest, @RequestBody @Validated CtobPayRequest request) {
        BrowserEnum browserEnum = BrowserEnum.of(httpServletRequest.getHeader("User-Agent"));
        if (browserEnum != BrowserEnum.WEIXIN) {
            throw new MemberPaymentException("", "请在微信中打开");
        }
        Long merchantId = request.getMerchantId();
        Long merchantUserId = request.getMerchantUserId();
        Long memberId = request.getMemberId();

        // loginService is inherited from BaseController. subOpenId and subAppId for the command
        // are later read from this same context object.
        MbrUserContext mbrUserContext = loginService.currentUserContext();

        if (mbrUserContext.isLogin()) {
            // A logged-in session is cleared when it is not valid for this merchant or belongs to
            // a different member than the request names, so the payment does not run under someone
            // else's login.
            if (!isValidLogin(mbrUserContext, merchantId) || !Objects.equals(mbrUserContext.getMemberId(), memberId)) {
                loginService.cleanUser(merchantId);
            }
        }
        if (merchantUserId == null) {
            //默认店员id
            merchantUserId = merchantUserInfoDalMapper.selectDefaultMerchantUserId(merchantId);
        }
        MemberDTO memberDTO = null;
        if (memberId != null) {
            memberDTO = memberQuery.queryByMemberId(memberId);
        }
        List<OperatorDTO> operatorDTOS = merchantUserInfoDalMapper.selectOperatorList(Arrays.asList(merchantUserId));
        // An empty operator list makes get(0) throw IndexOutOfBoundsException.
        OperatorDTO operatorDTO = operatorDTOS.get(0);
        String couponCode = null;
        // The coupon is optional. Only its verify code goes into the command, and an id that
        // resolves to nothing fails the payment.
        if (null != request.getMbrHasCouponId()) {
            MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(request.getMbrHasCouponId()));
            if (null == mbrHasCoupon) {
                throw new MemberPaymentException("", "卡券不存在");
            }
            couponCode = mbrHasCoupon.getVerifyCode();
        }
        PayEntryEnum payEntryEnum = PayEntryEnum.of(request.getPayEntry());
        // The terminal is derived from the request's referer through MbrPaymentUtils, and the code
        // it returns is mapped back to PayTerminalEnum.
        PayTerminalEnum payTerminalEnum = PayTerminalEnum.of(MbrPaymentUtils.payTerminal(request.getReferer()).code);
        // mbrMobileLast4 takes the mobile from index 7 on, so an 11-digit number like 13800001234
        // yields 1234. StringUtils.substring gives null for a null mobile and an empty string for
        // one shorter than 8 characters.
        PayCommand payCommand = PayCommand
                .builder()
                .mbrId(memberId)
                .merchantId(merchantId)
                .merchantUserId(merchantUserId)
                .storeId(operatorDTO.getStoreId())
                .storeUserId(operatorDTO.getStoreUserId())
                .payTerminal(payTerminalEnum)
                .payEntry(payEntryEnum)
                .payType(PayTypeEnum.MICRO_PAY)
                .amount(request.getAmount())
                .realPayAmount(request.getRealPayAmount())
                .couponCode(couponCode)
                .openId(request.getOpenid())
                .qrcodeId(request.getQrcodeId())
                .websocketId(request.getWebsocketId())
                .subOpenId(mbrUserContext.getSubOpenId())
                .subAppId(mbrUserContext.getSubAppId())
                .mbrMobileLast4(memberDTO != null ? StringUtils.substring(memberDTO.getMobile(), 7) : null)
                .build();
        // The factory returns the implementation for this pay entry, and the result either asks
        // for a redirect or carries the completed payment data.
        PayService payService = payServiceFactory.getPayService(payEntryEnum);
        PayResultDTO payResultDTO = payService.pay(payCommand);
        // A redirect response carries only the flag, the URL and the entry value, with no
        // pre-result.
        if (payResultDTO.isNeedRedirect()) {
            return ResponseUtils.success(new CtobPayResponse(true, payResultDTO.getRedirectUrl(), Integer.valueOf(payEntryEnum.value)));
        }

        // isMember depends only on whether the pay result has a member id, availableBalance is the
        // balance after the trade, and couponName is always sent as null.
        PaymentPreResult.PaymentPreResultBuilder builder = PaymentPreResult.builder();
        PaymentPreResult paymentPreResult = builder.amount(payResultDTO.getTotalAmount())
                .discountAmount(payResultDTO.getDiscountAmount())
                .realPayAmount(payResultDTO.getRealPayAmount())
                .couponName(null)
                .isMember(payResultDTO.getMemberId() != null)
                .memberId(payResultDTO.getMemberId())
                .mobile(payResultDTO.getMobile())
                .orderNumber(payResultDTO.getOrderNumber())
                .merchantId(merchantId)
                .payEntry(payEntryEnum.value)
                .payTime(payResultDTO.getPayTime())
                .availableBalance(payResultDTO.getPostTradeBalance())
                .score(payResultDTO.getScore())
                .build();

        return ResponseUtils.success(new CtobPayResponse(Integer.valueOf(payEntryEnum.value), payResultDTO.getWxResult(),
                paymentPreResult));
    }


    /**
     * Parameters bind by their snake_case query names, and merchant_id is required. The encrypted
     * coupon code is decrypted with the merchant's key context and must match a stored coupon,
     * whose member must have a WX mapping for this merchant. With an openid on hand it redirects
     * straight to the payment page; otherwise it stores the coupon in the session, puts the coupon
     * owner into the login context and redirects to WeChat base web authorization.
     */
    @ApiOperation(value = "微信卡券支付中间跳转（获取openid）", httpMethod = "GET")
    @RequestMapping("/redirect-wx-cash")
    public ModelAndView redirectWxCash(HttpSession session, String encrypt_code, String card_id, Long merchant_id) {
        log.info("微信卡券支付中间跳转=====");
        log.info("参数：encrypt_code={};card_id={};merchant_id={}", encrypt_code, card_id, merchant_id);
        if (merchant_id == null) {
            throw new BaseException("", "该卡券有误，请联系商家使用新卡券（merchant_id is null）");
        }
        String code = mbrCouponApplication.codeDecrypt(encrypt_code, new MerchantId(merchant_id));
        InMbrHasCoupon mbrHasCoupon = mbrCouponQuery.queryInMbrHasCoupon(code);
        if (mbrHasCoupon == null) {
            throw new BaseException("", "卡券核销码" + code + "不存在!");
        }
        MbrUserMapping mbrUserMapping = mbrUserMappingRepository.from(new MemberId(mbrHasCoupon.getMemberId()), new MerchantId(merchant_id), MbrUserMappingType.WX);
        if (mbrUserMapping == null) {
            throw new BaseException("", "数据异常,会员的mbrUserMapping此时不应该是null");
        }
        // Only the MY_BANK channel switches to wopenId here, whereas getMemberInfoWithOpenid uses
        // wopenId for every channel other than WX and POLY_2.
        PayChannel payChannel = entryApplication.fetchPayChannel(PayEntryEnum.WXPAY, merchant_id);
        String oid = mbrUserMapping.getOpenId();
        if (PayChannel.MY_BANK == payChannel) {
            oid = mbrUserMapping.getWopenId();
        }
        // The callback carries merchant, openid and the decrypted verify code, and mbrUrlComponent
        // turns it into the payment page URL.
        if (StringUtils.isNotBlank(oid)) {
            MbrCTBAuthCallback mbrCTBAuthCallback = MbrCTBAuthCallback.builder()
                    .merchantId(merchant_id)
                    .openId(oid)
                    .verifyCode(code)
                    .build();
            return new ModelAndView(new RedirectView(mbrUrlComponent.cTBPayPageUrl(mbrCTBAuthCallback)));
        }
        // The coupon card id, the decrypted code and the flag value are kept in the session so
        // they remain available after the redirect below ends this request.
        session.setAttribute("needIsvOpenId", "coupon-use-immediately");
        session.setAttribute("cardId", card_id);
        session.setAttribute("code", code);
        // The coupon owner's id, mobile and avatar, plus the merchant, are copied into the
        // session's user context and saved, so the following pages see that member.
        MemberDTO member = memberQuery.queryByMemberId(mbrHasCoupon.getMemberId());
        MbrUserContext userContext = loginService.currentUserContext();
        userContext.setMemberId(member.getId());
        userContext.setMerchantId(merchant_id);
        userContext.setMobile(member.getMobile());
        userContext.setHeadimgurl(member.getHeadimgurl());
        loginService.updateUserContext(userContext);
        // 卡券指定商家获取openid
        String isvWxWebAuthUrl = entryApplication.isvWxWebAuthUrl(merchant_id, WXWebAuthType.BASE, null);
        return new ModelAndView("redirect:" + isvWxWebAuthUrl);
    }
}
