/*
 * Goods mapper that inherits all of InProGoodsMapper's operations and adds none.
 */
package com.brivitra.member.business.pro.dal.mapper;

import com.brivitra.member.business.pro.dao.mapper.InProGoodsMapper;

public interface ProGoodsDalMapper extends InProGoodsMapper {



}
