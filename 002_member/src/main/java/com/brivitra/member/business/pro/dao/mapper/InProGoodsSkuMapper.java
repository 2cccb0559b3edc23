/*
 * MyBatis mapper for goods SKU rows, which ProGoodsSkuDalMapper extends with DTO queries. Ids are
 * Long. An Example criteria object drives counting, selection and updates, deletion works by key
 * only, and inserts come in plain and selective forms.
 */
package com.brivitra.member.business.pro.dao.mapper;

import com.brivitra.member.business.pro.dao.model.InProGoodsSku;
import com.brivitra.member.business.pro.dao.model.InProGoodsSkuExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InProGoodsSkuMapper {
    long countByExample(InProGoodsSkuExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InProGoodsSku record);

    int insertSelective(InProGoodsSku record);

    List<InProGoodsSku> selectByExample(InProGoodsSkuExample example);

    InProGoodsSku selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InProGoodsSku record, @Param("example") InProGoodsSkuExample example);

    int updateByExample(@Param("record") InProGoodsSku record, @Param("example") InProGoodsSkuExample example);

    int updateByPrimaryKeySelective(InProGoodsSku record);

    int updateByPrimaryKey(InProGoodsSku record);
}
