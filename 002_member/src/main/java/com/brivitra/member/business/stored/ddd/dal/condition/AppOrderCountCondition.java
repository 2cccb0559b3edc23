/*
 * Carries the filters for counting orders by category and subcategory, by merchant, store or store
 * user, and by a date window; Lombok @Data generates the accessors.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.member.business.basic.ddd.dal.dto.count.MbrCountSubType;
import com.brivitra.member.business.basic.ddd.dal.dto.count.MbrCountType;
import lombok.Data;

import java.util.Date;

@Data
public class AppOrderCountCondition {
   private MbrCountType countType;//统计细项
   private MbrCountSubType countSubType;//统计子项
   private Long merchantId;
   private Long storeId;
   private Long storeUserId;
   private Date start;
   private Date end;
}
