package com.brivitra.member.business.basic.ddd.dal.dto;

import com.brivitra.member.business.basic.dao.model.InMbrAccount;

/**
 * @description DDD-会员账户AccountDTO
 */
public class MbrAccountDTO extends InMbrAccount {

}
