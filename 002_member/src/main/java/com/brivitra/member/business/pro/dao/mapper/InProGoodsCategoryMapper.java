/*
 * MyBatis mapper for goods-category rows keyed by a Long id. An Example criteria object drives
 * counting, selection and bulk updates, while selection, updates and deletion by primary key are
 * also offered. Records can be inserted whole or selectively.
 */
package com.brivitra.member.business.pro.dao.mapper;

import com.brivitra.member.business.pro.dao.model.InProGoodsCategory;
import com.brivitra.member.business.pro.dao.model.InProGoodsCategoryExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InProGoodsCategoryMapper {
    long countByExample(InProGoodsCategoryExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InProGoodsCategory record);

    int insertSelective(InProGoodsCategory record);

    List<InProGoodsCategory> selectByExample(InProGoodsCategoryExample example);

    InProGoodsCategory selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InProGoodsCategory record, @Param("example") InProGoodsCategoryExample example);

    int updateByExample(@Param("record") InProGoodsCategory record, @Param("example") InProGoodsCategoryExample example);

    int updateByPrimaryKeySelective(InProGoodsCategory record);

    int updateByPrimaryKey(InProGoodsCategory record);
}
