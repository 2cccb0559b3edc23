/*
 * Serves plus-score rule reads for a merchant: a paged rule list and a single rule detail. Both
 * methods fetch through PlusScoreRuleDalMapper, copy the rows into DTOs, and fill scopeName from
 * PlusScoreRuleScope whenever the row has a scope code.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.member.model.PlusScoreRuleScope;
import com.brivitra.member.dal.mapper.PlusScoreRuleDalMapper;
import com.brivitra.member.dal.model.PlusScoreRuleDetail;
import com.brivitra.member.dal.model.PlusScoreRuleForList;
import com.brivitra.member.query.condition.PlusScoreRuleCondition;
import com.brivitra.member.query.dto.PlusScoreRuleDetailDTO;
import com.brivitra.member.query.dto.PlusScoreRuleForListDTO;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class PlusScoreRuleQuery {

    private Logger logger = LoggerFactory.getLogger(PlusScoreRuleQuery.class);

    private final PlusScoreRuleDalMapper plusScoreRuleDalMapper;

    @Autowired
    public PlusScoreRuleQuery(PlusScoreRuleDalMapper plusScoreRuleDalMapper) {
        this.plusScoreRuleDalMapper = plusScoreRuleDalMapper;
    }

    /**
     * merchantId must be set. Paging comes from the condition's offset() and limit(), and the
     * total comes from a PageInfo over the returned list.
     */
    public PagingResult<PlusScoreRuleForListDTO> queryPlusScoreRuleList(PlusScoreRuleCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        List<PlusScoreRuleForList> list = plusScoreRuleDalMapper.queryPlusScoreRuleListWithRowBounds(condition,rowBounds);
        logger.info("查询积分累计规则列表:"+list);
        PageInfo<PlusScoreRuleForList> pageInfo = new PageInfo<>(list);
        // Rows with a null scope keep an unset scopeName instead of failing the lookup.
        List<PlusScoreRuleForListDTO> plusScoreRuleForListDTO = CJBeanUtils.convertCollection(list,PlusScoreRuleForListDTO.class, (source, target) -> {
            if(source.getScope()!=null) {
                target.setScopeName(PlusScoreRuleScope.getPlusScoreRuleScope(source.getScope()).name);
            }
        });
        // Unlike the other queries, this result also carries the page size and page number, both
        // read from PageInfo.
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), plusScoreRuleForListDTO);
    }

    /**
     * Only id is asserted; merchantId is passed to the mapper as it is, even when null.
     */
    public PlusScoreRuleDetailDTO queryPlusScoreRuleByIdAndMerchantId(Long id, Long merchantId){
        Assert.notNull(id, "积分累计根据id查询id不能为空");
        PlusScoreRuleDetail plusScoreRuleDetail = plusScoreRuleDalMapper.queryPlusScoreRuleByIdAndMerchantId(id,merchantId);
        logger.info("根据id查询:"+plusScoreRuleDetail);
        PlusScoreRuleDetailDTO plusScoreRuleDetailDTO = new PlusScoreRuleDetailDTO();
        // When no row matches, the mapper result is null and Spring's copyProperties rejects a
        // null source with IllegalArgumentException, so a missing rule surfaces as an exception
        // rather than a null return.
        BeanUtils.copyProperties(plusScoreRuleDetail,plusScoreRuleDetailDTO);
        // The scope code is read from the DTO after the copy, so the DTO must have a scope
        // property that matches the one on the detail model.
        if(plusScoreRuleDetailDTO.getScope()!=null) {
            plusScoreRuleDetailDTO.setScopeName(PlusScoreRuleScope.getPlusScoreRuleScope(plusScoreRuleDetailDTO.getScope()).name);
        }
        return plusScoreRuleDetailDTO;
    }
}
