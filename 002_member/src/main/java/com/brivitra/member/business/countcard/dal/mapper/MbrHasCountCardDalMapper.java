/*
 * MyBatis mapper that adds two things to the inherited InMbrHasCountCard CRUD methods: a
 * condition-driven listing of CountcardAccountInfoDTO rows, and one status update for many ids in
 * a single call.
 */
package com.brivitra.member.business.countcard.dal.mapper;

import com.brivitra.member.business.basic.mvc.service.condition.CountcardAccountListCondition;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountInfoDTO;
import com.brivitra.member.business.countcard.dao.mapper.InMbrHasCountCardMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrHasCountCardDalMapper extends InMbrHasCountCardMapper{
    /**
     * findCountcardAccount
     * @param condition
     * @return
     */
   List<CountcardAccountInfoDTO> findCountcardAccount(CountcardAccountListCondition condition);

   /**
    * The id list is bound as "list" and the status as "status"; both names must match the mapped
    * SQL.
    */
   void batchUpdateStatus(@Param("list") List<Long> mbrCountCardId,@Param("status") Byte status);
}
