package com.brivitra.member.query.dto;

import com.brivitra.member.dao.mapper.model.InMbrAccount;

/**
 * 会员账户表
 */
public class MbrAccountDTO extends InMbrAccount {

}
