/*
 * Serves the H5 points-shop endpoints under /h5/shop for a logged-in member: listing the
 * merchant's active gift rules, showing one rule, exchanging points for a gift, and a deprecated
 * search by mobile number. Every handler first casts the thread's current user from
 * CurrentThreadContext to MbrUserContext and takes the merchant id from it, so results are always
 * scoped to the caller's merchant. Reads go through MbrScoreGiftRuleQuery, and the exchange goes
 * through MemberApplication.
 */
package com.brivitra.member.h5.score.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.business.score.ddd.application.command.ExchangeGoodsCommand;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreGiftRuleDetail;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreExchangeType;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRecord;
import com.brivitra.member.business.score.ddd.query.MbrScoreGiftRuleQuery;
import com.brivitra.member.business.score.ddd.query.dto.GiftsListForH5DTO;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.basic.web.request.CheckPhone;
import com.brivitra.member.h5.common.utils.BeanUtils;
import com.brivitra.member.h5.score.web.request.ConvertGiftRequest;
import com.brivitra.member.h5.score.web.response.GiftsListForH5Response;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 积分商城
 */
@RestController
@RequestMapping(value = "/h5/shop", produces = "application/json")
public class ScoreShopController extends BaseController {

    /**
     * Query service used by the list, detail and search endpoints.
     */
    @Autowired
    private MbrScoreGiftRuleQuery mbrScoreGiftRuleQuery;

    /**
     * Application service that carries out the points exchange in convertGift.
     */
    @Autowired
    private MemberApplication memberApplication;

    /**
     * @Description: 积分商城商品列表
     */
    @RequestMapping(value = {"/goods-list"})
    @Login
    public Response scoreShopGoodsList() {
        // The cast assumes the current user is an MbrUserContext; any other user type would throw
        // ClassCastException.
        MbrUserContext user = (MbrUserContext)CurrentThreadContext.getCurrentUser();
        QueryScoreGiftRuleCondition condition=new QueryScoreGiftRuleCondition();
        condition.setMerchantId(user.getMerchantId());
        // Only rules with status 1 are listed. One page of at most 50 is requested and no page
        // number is set, so rules beyond that page are not returned.
        condition.setStatus(1);
        condition.setPageSize(50);
        PagingResult<MemberScoreGiftRuleList> list=mbrScoreGiftRuleQuery.findMbrScoreGiftRuleList(condition);
        // Only the page items are returned; the paging totals in PagingResult are dropped.
        return ResponseUtils.successCamel(list.getItems());
    }

    /**
     * @Description: 商城商品详情
     */
    @RequestMapping(value = {"/goods-detail"})
    @Login
    public Response shopGoodsDetail(Long id) {
        MbrUserContext memeberValue = (MbrUserContext)CurrentThreadContext.getCurrentUser();
        // The id comes from the request, and the lookup is also keyed by the caller's merchant id;
        // the result, which may be null, is passed to the response unchanged.
        MbrScoreGiftRuleDetail detail=mbrScoreGiftRuleQuery.findByIdAndMerchantId(id,memeberValue.getMerchantId());
        return ResponseUtils.successCamel(detail);
    }

    /**
     * @Description: 商城商品兑换
     */
    @RequestMapping(value = {"/convert-gift"})
    @ResponseBody
    @Login
    public Response convertGift(@Validated @RequestBody ConvertGiftRequest convertGiftRequest) throws Exception {
            MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
            // Merchant, merchant user and member ids all come from the session user, and only the
            // gift rule id is taken from the request body.
            ExchangeGoodsCommand command=new ExchangeGoodsCommand();
            command.setMerchantId(user.getMerchantId());
            command.setMerchantUserId(user.getMerchantUserId());
            command.setMemberId(user.getMemberId());
            command.setScoreGiftRuleId(convertGiftRequest.getId());
            // This endpoint always records the exchange as ONLINE.
            command.setScoreExchangeType(MbrScoreExchangeType.ONLINE);
            MbrScoreGiftRecord record = memberApplication.exchangeGoods(command);
            // Only the new record's id, unwrapped from its id object, is returned under the key
            // "recordId".
            return ResponseUtils.successCamel("recordId",record.getId().getId());
    }

    /**
     * @Description: 搜索 积分商品 列表
     */
    @Deprecated
    @RequestMapping("/searchGoodsList")
    @ResponseBody
    @Login
    public Response searchGoodsList(@Validated @RequestBody CheckPhone checkPhone , HttpServletRequest request) throws Exception {
        MbrUserContext memeberValue = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // Searches by the mobile number in the request body, limited to the caller's merchant.
        SearchMemberInfoCondition condition = new SearchMemberInfoCondition();
        condition.setMobile(checkPhone.getMobile());
        condition.setMerchantId(memeberValue.getMerchantId());
        List<GiftsListForH5DTO> giftsListForH5DTOS = mbrScoreGiftRuleQuery.searchGoodsListForH5(condition);
        // Copies each query DTO into a response object of the H5 response type.
        List<GiftsListForH5Response> listForH5Responses = BeanUtils.convertCollection(giftsListForH5DTOS, GiftsListForH5Response.class,
                null);
        // Unlike the other endpoints, this one uses success rather than successCamel and wraps the
        // list under "giftList".
        return ResponseUtils.success("giftList",listForH5Responses);
    }
}
