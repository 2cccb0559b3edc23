/*
 * Serves WeChat membership card flows for the H5 pages under /h5/mbr-wx-card. It answers whether a
 * logged-in member can sync to the WeChat card package, whether a paid order qualifies for a
 * gifted card, and what the merchant's card details are. Activation forwards to the redirect
 * handler. That handler resolves the card's merchant, decrypts the card number and switches or
 * rebuilds the session user for that merchant. When no openid is available it parks the target
 * page, card id and card number in the session and detours through WeChat ISV web auth, whose
 * callback reads them back. Both paths end in fromWxCardRedirect, which maps a page name to an H5
 * URL.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.condition.CanSyncWxCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MbrConfigDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.utils.PayChannel;
import com.brivitra.member.business.coupon.ddd.application.ActivateWxCardApplication;
import com.brivitra.member.business.coupon.ddd.application.MbrCardApplication;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.application.command.ActivateWxCardCommand;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrWxCardRepository;
import com.brivitra.member.business.coupon.ddd.query.MbrCardQuery;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.request.CanGiftCardRequest;
import com.brivitra.member.h5.basic.web.request.SearchCardDetailRequest;
import com.brivitra.member.h5.basic.web.response.SearchCardDetailResponse;
import com.brivitra.member.h5.common.PageUrlConstant;
import com.brivitra.member.h5.coupon.web.response.response.CanGiftCardResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

@RestController
@RequestMapping(value = "/h5/mbr-wx-card")
@Api(value = "MbrWxCardController", tags = "微信会员卡", description = "")
public class MbrWxCardController extends BaseController{

    private static final Logger log = LoggerFactory.getLogger(MbrWxCardController.class);

    @Autowired
    private ActivateWxCardApplication activateWxCardApplication;

    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private MbrCardApplication mbrCardApplication;

    @Autowired
    private MbrCardQuery mbrCardQuery;

    @Autowired
    private MbrWxCardRepository mbrWxCardRepository;

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    @Autowired
    private EntryApplication entryApplication;

    @PostMapping("/can-sync-wx")
    @ApiOperation(value = "判断能否同步微信卡包")
    @Login
    public Response canSyncWx() throws Exception {
        // Assert.notNull throws IllegalArgumentException with this message when no user is bound
        // to the current thread, before any query runs.
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        Assert.notNull(user,"用户信息不存在");
        CanSyncWxCondition canSyncWxCondition = new CanSyncWxCondition();
        canSyncWxCondition.setMemberId(new MemberId(user.getMemberId()));
        canSyncWxCondition.setMerchantId(new MerchantId(user.getMerchantId()));
        // The integer is returned unchanged in a camel-case response, so its meaning is whatever
        // memberQuery.canSyncWx defines.
        int status = memberQuery.canSyncWx(canSyncWxCondition);
        return ResponseUtils.successCamel(status);
    }

    @ApiOperation("判断能否支付后领卡")
    @PostMapping("can-gift-card")
    public UnderlineResponse<CanGiftCardResponse> canGiftCard(@RequestBody @Validated CanGiftCardRequest request){
        // This endpoint has no @Login, so the merchant comes from the request body rather than the
        // session user.
        String cardName = mbrCardApplication.canGiftCard(request.getOrderNumber(),request.getMerchantId());
        CanGiftCardResponse response = new CanGiftCardResponse();
        response.setCardName(cardName);
        return (UnderlineResponse) ResponseUtils.success(response);
    }

    @ApiOperation("获取会员卡详情")
    @PostMapping("search-card-detail")
    public UnderlineResponse<SearchCardDetailResponse> searchCardDetail(@RequestBody @Validated SearchCardDetailRequest request){
        MbrConfigDTO mbrConfigDTO = mbrCardQuery.searchCardDetail(request.getMerchantId());
        SearchCardDetailResponse response = new SearchCardDetailResponse();
        // Only same-named properties readable on the DTO and writable on the response are copied,
        // and the rest are ignored; Spring rejects a null source with IllegalArgumentException.
        BeanUtils.copyProperties(mbrConfigDTO,response);
        return (UnderlineResponse) ResponseUtils.success(response);
    }
    @GetMapping("/activation-wx-card")
    @ApiOperation("激活微信会员卡")
    public ModelAndView activationWxCard(@RequestParam String card_id,
                                         @RequestParam String encrypt_code,
                                         @RequestParam String openid){
        // 激活卡卷
        ActivateWxCardCommand cardCommand = new ActivateWxCardCommand();
        // The parameter names follow WeChat's snake-case callback query names; all three are
        // required, so a missing one fails binding before activation runs.
        cardCommand.setCardId(card_id);
        cardCommand.setEncryptCode(encrypt_code);
        cardCommand.setOpenid(openid);
        activateWxCardApplication.activateWxCard(cardCommand);
        // A server-side forward keeps the same request, so card_id, encrypt_code and openid are
        // still present for the redirect handler, which receives uri "active-wx-card".
        return new ModelAndView("forward:/h5/mbr-wx-card/redirect/active-wx-card");
    }
    @ApiOperation("微信会员卡重定向")
    @RequestMapping(value = "/redirect/{uri}", method = {RequestMethod.GET})
    public ModelAndView wxMerchantCallback(HttpSession session,@PathVariable String uri,
                                           @RequestParam String card_id,
                                           @RequestParam String encrypt_code,
                                           @RequestParam String openid){
        // The WeChat card id is the only key here, and the merchant used by every later step comes
        // from the stored card.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(card_id);
        if(mbrWxCard == null){
            throw new BaseException("","未查到微信会员卡信息");
        }
        MerchantId merchantId = mbrWxCard.getMerchantId();
        // The card number is decrypted for the card's merchant, then all whitespace is stripped,
        // so "1234 5678" becomes "12345678" before it is used in the lookup and in URLs.
        String cardNo = mbrCouponApplication.codeDecrypt(encrypt_code, merchantId);
        cardNo = cardNo.replaceAll("\\s", "");
        // 1.验证登录状态
        MbrUserContext userContext = loginService.currentUserContext();
        // 更新商户组
        userContext.setMerchantId(merchantId.getId());
        // The context is saved with the card's merchant before the login check, so it is persisted
        // even if a later step throws.
        loginService.saveUserContext(userContext);
        // 只有游客状态才能登录到默认店铺
        if(!isValidLogin(userContext,merchantId.getId())) {
            MemberDTO dto = memberQuery.queryByCardNO(cardNo);
            if (null != dto) {// 通过会员卡号查询会员，查不到则报错
                // The rebuilt context is bound to the merchant's default merchant user, while its
                // merchantId comes from the member record rather than from the card.
                Long defaultMerchantUserId = merchantUserInfoQuery.getDefaultMerchantUserId(merchantId.getId());
                userContext = MbrUserContext.builder()
                        .memberId(dto.getId())
                        .merchantId(dto.getMerchantId())
                        .headimgurl(dto.getHeadimgurl())
                        .mbrUserMappingType(MbrUserMappingType.WX)
                        .merchantUserId(defaultMerchantUserId)
                        .mobile(dto.getMobile())
                        .name(dto.getName())
                        .sex(dto.getSex())
                        .state(MbrUserContext.State.MEMBER)
                        .openId(dto.getOpenid())
                        .build();
                loginService.saveUserContext(userContext);
                // The openid that counts depends on the merchant's WeChat pay channel: MY_BANK
                // uses wopenId, and every other channel uses openId.
                PayChannel payChannel = entryApplication.fetchPayChannel(PayEntryEnum.WXPAY,merchantId.getId());
                String oid = userContext.getOpenId();
                if (PayChannel.MY_BANK == payChannel) {
                    oid = userContext.getWopenId();
                }
                // With no usable openid, the target page, card id and decrypted card number are
                // stashed under keys that the ISV callback below reads and removes.
                if (StringUtils.isBlank(oid)) {
                    session.setAttribute("needIsvOpenId", uri);
                    session.setAttribute("cardId", card_id);
                    session.setAttribute("code", cardNo);
                    // The browser is sent to the ISV web auth URL with BASE scope; the redirect
                    // check after it is skipped.
                    String isvWxWebAuthUrl = entryApplication.isvWxWebAuthUrl(merchantId.getId(), WXWebAuthType.BASE, null);
                    return new ModelAndView("redirect:" + isvWxWebAuthUrl);
                }
            } else {
                throw new BaseException("", "会员卡号:" + cardNo + "不存在!");
            }
        }
        // Both the already-valid path and the rebuilt-member path with an openid end here.
        ModelAndView modelAndView = fromWxCardRedirect(userContext,uri,merchantId.getId(),card_id,cardNo);
        return modelAndView;

    }

    @RequestMapping(value = "/isv-openid/redirect", method = {RequestMethod.GET})
    public ModelAndView wxMerchantCallback(HttpSession session) {
        MbrUserContext userContext = loginService.currentUserContext();
        // The context must carry both a merchant and a mobile, otherwise "自动登录错误!" is thrown. If
        // the session keys were never set, uri is null and the String switch below throws
        // NullPointerException.
        if (null != userContext.getMerchantId()
                && null != userContext.getMobile()) {
            String uri = (String)session.getAttribute("needIsvOpenId");
            String cardId = (String)session.getAttribute("cardId");
            String code = (String)session.getAttribute("code");
            // The keys are cleared before redirecting, so a second hit on this callback cannot
            // replay the same card and code.
            session.removeAttribute("needIsvOpenId");
            session.removeAttribute("cardId");
            session.removeAttribute("code");
            // The merchant id here comes from the context rather than from a card lookup.
            return fromWxCardRedirect(userContext, uri, userContext.getMerchantId(), cardId, code);
        }
        throw new BaseException("", "自动登录错误!");
    }

    private ModelAndView fromWxCardRedirect(MbrUserContext userContext,String uri,Long merchantId,String cardId,String code){
        // The channel rule matches the one in the card redirect; the resulting oid is only used by
        // the "coupon-use-immediately" page.
        PayChannel payChannel = entryApplication.fetchPayChannel(PayEntryEnum.WXPAY,merchantId);
        String oid = userContext.getOpenId();
        if (PayChannel.MY_BANK == payChannel) {
            oid = userContext.getWopenId();
        }
        ModelAndView modelAndView = new ModelAndView();
        // The switch compares the uri path segment with equals. Any unknown name falls through to
        // the merchant login page, for example "foo" giving "#/login/{merchantId}".
        switch (uri){
            case "index" :
                // PageUrlConstant.page fills the template's timestamp and merchantId placeholders;
                // each case differs only in the hash route.
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}",merchantId));
                break;
            case "rechargeRule" :
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/rechargeRule?merchantId={merchantId}",merchantId));
                break;
            case "storeList" :
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/storeList?merchantId={merchantId}",merchantId));
                break;
            case "nearbyStores" :
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/main/nearbyStores?merchantId={merchantId}",merchantId));
                break;
            case "myCouponPackage" :
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/myCouponPackage?merchantId={merchantId}",merchantId));
                break;
            case "pointList" :
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/pointList?merchantId={merchantId}",merchantId));
                break;
            case "active-wx-card" :
                // cardId and code are appended after the route's own query, so the front-end route
                // receives them next to merchantId.
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/main/index?merchantId={merchantId}",merchantId) + "&cardId=" + cardId + "&code=" + code);
                break;
            case "coupon-use-immediately" :
                // Unlike the other cases, this one builds a RedirectView object directly, and it
                // carries the openid chosen for the pay channel plus the card number as
                // verifyCode.
                modelAndView.setView(new RedirectView(PageUrlConstant.page("/app/index.html?v={timestamp}#/payment/ctob?merchantId={merchantId}",merchantId) + "&openid=" + oid + "&verifyCode=" + code));
                break;
            default:
                // The default case also covers "login" and any misspelled page name, so an
                // unexpected uri lands on the login route instead of failing.
                modelAndView.setViewName("redirect:" + PageUrlConstant.page("/app/index.html?v={timestamp}#/login/{merchantId}",merchantId));
                break;
        }
        return modelAndView;
    }
}
