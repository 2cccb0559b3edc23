/*
 * MyBatis mapper for goods rows with a Long primary key, which ProGoodsDalMapper inherits.
 * Counting goes only through an Example and deletion only by key, while selection and updates
 * accept either a key or an Example.
 */
package com.brivitra.member.business.pro.dao.mapper;

import com.brivitra.member.business.pro.dao.model.InProGoods;
import com.brivitra.member.business.pro.dao.model.InProGoodsExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InProGoodsMapper {
    long countByExample(InProGoodsExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InProGoods record);

    int insertSelective(InProGoods record);

    List<InProGoods> selectByExample(InProGoodsExample example);

    InProGoods selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InProGoods record, @Param("example") InProGoodsExample example);

    int updateByExample(@Param("record") InProGoods record, @Param("example") InProGoodsExample example);

    int updateByPrimaryKeySelective(InProGoods record);

    int updateByPrimaryKey(InProGoods record);
}
