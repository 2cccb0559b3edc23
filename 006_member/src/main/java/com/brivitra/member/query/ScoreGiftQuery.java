/*
 * Serves read-only queries for score gift rules and the points mall: paged rule and mall lists,
 * one rule by id within a merchant, all rule names, and a merchant's gifts together with a member
 * found by mobile. The paged methods share one path: a RowBounds from the condition's offset and
 * limit, the mapper query, a PageInfo over the result, and a conversion into DTOs, with a scope
 * label from ScoreGiftScope where a scope is set. queryGiftsList reads from both mappers. It flags
 * each gift as convertible or not by comparing the member's available score with the gift's score.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.scoregift.model.ScoreGiftScope;
import com.brivitra.member.dal.mapper.MemberDalMapper;
import com.brivitra.member.dal.mapper.ScoreGiftDalMapper;
import com.brivitra.member.dal.model.IntegralMall;
import com.brivitra.member.dal.model.MemberDetail;
import com.brivitra.member.dal.model.RuleName;
import com.brivitra.member.dal.model.ScoreGiftDetail;
import com.brivitra.member.dal.model.ScoreGiftForList;
import com.brivitra.member.query.condition.IntegralMallCondition;
import com.brivitra.member.query.condition.ScoreGiftCondition;
import com.brivitra.member.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.query.dto.GiftsListAndMemberInfoDTO;
import com.brivitra.member.query.dto.GiftsListDTO;
import com.brivitra.member.query.dto.IntegralMallDTO;
import com.brivitra.member.query.dto.RuleNameDTO;
import com.brivitra.member.query.dto.ScoreGiftDetailDTO;
import com.brivitra.member.query.dto.ScoreGiftForListDTO;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ScoreGiftQuery {

    private Logger logger = LoggerFactory.getLogger(ScoreGiftQuery.class);

    private final ScoreGiftDalMapper scoreGiftDalMapper;

    private final MemberDalMapper memberDalMapper;

    @Autowired
    public ScoreGiftQuery(ScoreGiftDalMapper scoreGiftDalMapper,MemberDalMapper memberDalMapper) {
        this.scoreGiftDalMapper = scoreGiftDalMapper;
        this.memberDalMapper = memberDalMapper;
    }

    /**
     * 查询积分兑换规则列表
     * @param condition
     * @return
     */
    public PagingResult<ScoreGiftForListDTO> queryScoreGiftList(ScoreGiftCondition condition){

        // The merchant id is required, and a null id throws IllegalArgumentException before the
        // query runs.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<ScoreGiftForList> list = scoreGiftDalMapper.queryScoreGiftListWithRowBounds(condition, rowBounds);
        logger.debug("查询积分兑换规则列表:" + list);
        PageInfo<ScoreGiftForList> pageInfo = new PageInfo<>(list);
        List<ScoreGiftForListDTO> scoreGiftForListDTO = CJBeanUtils.convertCollection(list,ScoreGiftForListDTO.class,(source, target) -> {
            // The scope label is set only for a non-null row that has a scope; otherwise scopeName
            // keeps whatever the conversion left in it.
            if(source != null && source.getScope() != null) {
                target.setScopeName(ScoreGiftScope.getScoreGiftScope(source.getScope()).name);
            }
        });
        return new PagingResult<> ( pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), scoreGiftForListDTO );
    }



    /**
     * 查询积分商城列表
     * @param condition
     * @return
     */
    public PagingResult<IntegralMallDTO> queryIntegralMallList(IntegralMallCondition condition){

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<IntegralMall> list = scoreGiftDalMapper.queryIntegralMallListWithRowBounds(condition, rowBounds);
        logger.info("积分商城列表查询:" + list);
        PageInfo<IntegralMall> pageInfo = new PageInfo<>(list);
        // Mall rows are converted with no extra fields, and no id on the condition is asserted.
        List<IntegralMallDTO> integralMallDTOList = CJBeanUtils.convertCollection(list,IntegralMallDTO.class);
        return new PagingResult<> ( pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), integralMallDTOList );
    }


    /**
     * 根据id查询积分兑换规则
     * @param id
     * @return
     */
    public ScoreGiftDetailDTO queryScoreGiftByIdAndMerchantId(Long id,Long merchantId){

        // Both ids must be non-null; either one missing throws IllegalArgumentException.
        Assert.notNull(id, "积分兑换根据id查询id不能为空");
        Assert.notNull(merchantId, "商户id不能为空");
        ScoreGiftDetail scoreGiftDetail = scoreGiftDalMapper.queryScoreGiftByIdAndMerchantId(id,merchantId);
        logger.info("根据id查询:" + scoreGiftDetail);
        ScoreGiftDetailDTO scoreGiftDetailDTO = new ScoreGiftDetailDTO();
        BeanUtils.copyProperties(scoreGiftDetail,scoreGiftDetailDTO);
        // The scope is read from the DTO after copyProperties, so this step must stay after the
        // copy; before it, the DTO would not yet hold the copied scope.
        scoreGiftDetailDTO.setScopeName(ScoreGiftScope.getScoreGiftScope(scoreGiftDetailDTO.getScope()).name);
        return scoreGiftDetailDTO;
    }


    /**
     *   查询所有积分规则名称
     * @return
     */
    public List<RuleNameDTO> queryAllRuleName(){

        // Nothing is paged or filtered here: every rule name the mapper returns is converted.
        List<RuleName> list = scoreGiftDalMapper.queryAllRuleName();
        List<RuleNameDTO> dtoList = CJBeanUtils.convertCollection(list,RuleNameDTO.class);
        return dtoList;
    }

    /**
     * 获取可兑换的商品列表和会员卡信息
     * @param searchMemberInfoCondition
     * @return
     */
    public GiftsListAndMemberInfoDTO queryGiftsList(SearchMemberInfoCondition searchMemberInfoCondition) throws Exception{

        GiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new GiftsListAndMemberInfoDTO();
        // Gifts are loaded by merchant id alone, whether or not a member is found.
        List<GiftsListDTO> giftsListDTOs = scoreGiftDalMapper.queryGiftsList(searchMemberInfoCondition.getMerchantId());

        MemberDetail memberDetail;
        // A null, empty or whitespace-only mobile skips the member lookup, and that case is
        // handled the same as no member found.
        if(StringUtils.isBlank(searchMemberInfoCondition.getMobile())) {
            memberDetail =null;
        } else {
            memberDetail = memberDalMapper.searchMemberDetailByMobile(searchMemberInfoCondition);
        }

        // With no member there is no score to check, so every gift is flagged convertible (1).
        if(memberDetail == null) {
            giftsListDTOs.forEach(giftsListDTO -> {
                giftsListDTO.setAvailableConvert(1l);
            });
        } else {
            //可用积分和积分兑换比较，判断是否可兑换
            giftsListDTOs.forEach(giftsListDTO -> {
                // Compares the member's available score with the gift's score after toBigInteger.
                // BigInteger.compareTo returns -1 only when the available score is lower. For
                // example, 80 against 100 gives -1, so the flag is 0; 100 against 100 gives 0, so
                // the flag is 1.
                int i = memberDetail.getAvailableScore().compareTo(giftsListDTO.getScore().toBigInteger());
                if(-1 == i) {
                    giftsListDTO.setAvailableConvert(0l);
                } else {
                    giftsListDTO.setAvailableConvert(1l);
                }
            });
        }
        giftsListAndMemberInfoDTO.setGiftsListDTOs(giftsListDTOs);
        // The member detail is returned next to the flagged gifts, and it is null when the lookup
        // was skipped or found no one.
        giftsListAndMemberInfoDTO.setMemberDetail(memberDetail);
        return giftsListAndMemberInfoDTO;
    }
}
