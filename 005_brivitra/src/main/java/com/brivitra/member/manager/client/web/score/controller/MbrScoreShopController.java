/*
 * Serves the merchant-side points store: it lists active gift rules with how many exchanges each
 * has left, optionally finds a member by phone with their available score, exchanges a gift for a
 * member, and returns one rule's detail. Each handler reads the logged-in user from the thread
 * context under the same key. The merchant, store and operator ids come from that user, so every
 * lookup and exchange is scoped to the caller's merchant. Reads go through the query beans, while
 * the exchange builds an ExchangeGoodsCommand and hands it to MemberApplication.
 */
package com.brivitra.member.manager.client.web.score.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.query.MbrAccountQuery;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.score.ddd.application.command.ExchangeGoodsCommand;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreGiftRuleDetail;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.business.score.ddd.query.MbrScoreGiftRuleQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.score.request.ConvertGiftRequest;
import com.brivitra.member.manager.client.web.score.response.GiftMemberRespose;
import com.brivitra.member.manager.client.web.score.response.NewGiftListResponse;
import com.brivitra.member.manager.client.web.score.response.NewGiftsListDTOResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "积分商城",tags = "积分")
@RestController
@RequestMapping(value = "/app/member/store", produces = "application/json")
public class MbrScoreShopController extends BaseController {

    /**
     * Serves both the gift-rule list and the single-rule detail.
     */
    @Autowired
    private MbrScoreGiftRuleQuery mbrScoreGiftRuleQuery;
    @Autowired
    private MemberApplication memberApplication;
    @Autowired
    private MemberQuery memberQuery;
    @Autowired
    private MbrAccountQuery mbrAccountQuery;

    @ApiOperation("兑换商品列表")
    @RequestMapping(value = "/searchGoodsList", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    @Login
    @Permissions("59006")
    public UnderlineResponse<NewGiftListResponse> searchGoodsList(@ApiParam("手机号") String phone) throws Exception {

        // The user stored in the thread context supplies the merchant id, not the request
        // parameters.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        NewGiftListResponse response = new NewGiftListResponse();

        //商品信息
        QueryScoreGiftRuleCondition condition = new QueryScoreGiftRuleCondition();
        condition.setMerchantId(user.getMerchantId());
        // Only rules with status 1 are listed.
        condition.setStatus(1);
        // Page size 100 caps one call at 100 rules; rules past that page are not returned.
        condition.setPageSize(100);
        PagingResult<MemberScoreGiftRuleList> pagingResult = mbrScoreGiftRuleQuery.findMbrScoreGiftRuleList(condition);
        // When no rules match, giftsListDTOs is left unset rather than set to an empty list.
        if (pagingResult.getTotal() > 0){
            // Copies each rule into a response item, then sets overConvertCount to totalGiftLimit
            // minus count; a limit of 50 with 12 already exchanged gives 38.
            List<NewGiftsListDTOResponse> newGiftsListDTOResponses = BeanUtils.convertCollection(pagingResult.getItems(),
                NewGiftsListDTOResponse.class, (src, dest) ->
                    dest.setOverConvertCount(src.getTotalGiftLimit().intValue() - src.getCount().intValue()));
            response.setGiftsListDTOs(newGiftsListDTOResponses);
        }

        //用户信息
        if (StringUtils.isNotBlank(phone)) {
            // The phone is matched only within the caller's merchant, so the same number under
            // another merchant is not found.
            MemberDTO memberDTO = memberQuery.queryByMerchantAndMobile(user.getMerchantId(),phone);
            // An unknown phone leaves memberDetail unset but still returns the gift list.
            if (null != memberDTO) {
                GiftMemberRespose giftMemberRespose = new GiftMemberRespose();
                giftMemberRespose.setId(memberDTO.getId());
                giftMemberRespose.setName(memberDTO.getName());
                giftMemberRespose.setMobile(memberDTO.getMobile());

                // The available score is read from the member's account record, separate from the
                // member profile.
                MbrAccountDTO mbrAccountDTO = mbrAccountQuery.queryBymemberId(memberDTO.getId());
                giftMemberRespose.setAvailableScore(mbrAccountDTO.getAvailableScore());
                response.setMemberDetail(giftMemberRespose);
            }
        }

        // The raw cast narrows the generic success result to the declared UnderlineResponse type.
        return (UnderlineResponse) ResponseUtils.success(response);
    }

    @RequestMapping(value = "/convertGift", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @Permissions("59007")
    @ApiOperation("兑换积分商品")
    public Response convertGift(@Validated @RequestBody ConvertGiftRequest convertGiftRequest) throws Exception {
        // Merchant, store and operator ids in the command all come from this user; only member and
        // gift ids come from the body.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        //兑换积分商品
        ExchangeGoodsCommand command = new ExchangeGoodsCommand();
        command.setMerchantId(user.getMerchantId());
        command.setMerchantUserId(user.getMerchantUserId());
        // @Validated has already rejected a body whose memberId or scoreGiftId is null.
        command.setMemberId(convertGiftRequest.getMemberId());
        command.setScoreGiftRuleId(convertGiftRequest.getScoreGiftId());
        command.setStoreId(user.getStoreId());
        command.setStoreUserId(user.getStoreUserId());
        // Any exception from the exchange propagates, so success is returned only when
        // exchangeGoods completes normally.
        memberApplication.exchangeGoods(command);
        return ResponseUtils.success();
    }

    @RequestMapping(value = "/detail/{id}", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    @Login
    @ApiOperation("查询积分兑换规则详情")
    public CamelResponse<MbrScoreGiftRuleDetail> detail(@PathVariable Long id) {

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Matching on both id and merchant id means a rule id from another merchant does not
        // resolve to its detail.
        MbrScoreGiftRuleDetail de = mbrScoreGiftRuleQuery.findByIdAndMerchantId(id,user.getMerchantId());
        return (CamelResponse) ResponseUtils.successCamel(de);
    }

}
