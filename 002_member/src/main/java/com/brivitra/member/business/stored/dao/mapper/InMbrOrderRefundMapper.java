/*
 * MyBatis mapper for InMbrOrderRefund rows, in which each method is bound to one SQL statement
 * that works either by Long id or by InMbrOrderRefundExample criteria.
 */
package com.brivitra.member.business.stored.dao.mapper;

import com.brivitra.member.business.stored.dao.model.InMbrOrderRefund;
import com.brivitra.member.business.stored.dao.model.InMbrOrderRefundExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrOrderRefundMapper {

    long countByExample(InMbrOrderRefundExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrOrderRefund record);

    int insertSelective(InMbrOrderRefund record);

    /**
     * Returns every row the example's criteria match, as a list that is empty rather than null
     * when none do.
     */
    List<InMbrOrderRefund> selectByExample(InMbrOrderRefundExample example);

    InMbrOrderRefund selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrOrderRefund record, @Param("example") InMbrOrderRefundExample example);

    int updateByExample(@Param("record") InMbrOrderRefund record, @Param("example") InMbrOrderRefundExample example);

    int updateByPrimaryKeySelective(InMbrOrderRefund record);

    int updateByPrimaryKey(InMbrOrderRefund record);
}
