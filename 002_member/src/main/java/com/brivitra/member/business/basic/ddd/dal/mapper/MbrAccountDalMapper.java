package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMbrAccountMapper;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;

import java.math.BigDecimal;

import org.apache.ibatis.annotations.Param;

/**
 * 会员基础中心 会员账户相关
 */
public interface MbrAccountDalMapper extends InMbrAccountMapper {

    /**
     * 查询会员账户信息
     *
     * @param memberId 会员ID
     * @return 查询结果
     */
    MbrAccountDTO queryByMemberId(Long memberId);

    /**
     * 业务处理会员储值金额减少
     * @param memberId 会员ID
     * @param rechargeAmount 减少储值金额
     * @param version 历史版本号
     * @return 该操作是否成功，0：未执行，1：执行成功
     */
    Long minusBalance(@Param("mbrId") Long memberId, @Param("amount") BigDecimal rechargeAmount, @Param("opNum") Integer version);

    /**
     * 业务处理会员储值金额增加
     * @param memberId 会员ID
     * @param rechargeAmount 增加储值金额
     * @param version 历史版本号
     * @return 该操作是否成功，0：未执行，1：执行成功
     */
    Long plusBalance(@Param("mbrId") Long memberId, @Param("amount") BigDecimal rechargeAmount,  @Param("opNum") Integer version);

    /**
     * 业务处理会员积分减少
     * @param memberId 会员ID
     * @param score 减少积分
     * @param version 历史版本号
     * @return 该操作是否成功，0：未执行，1：执行成功
     */
    Long minusScore(@Param("mbrId") Long memberId, @Param("score") Long score, @Param("opNum") Integer version);

    /**
     * 业务处理会员积分增加
     * @param memberId 会员ID
     * @param score 增加积分
     * @param version 历史版本号
     * @return 该操作是否成功，0：未执行，1：执行成功
     */
    Long plusScore(@Param("mbrId") Long memberId, @Param("score") Long score, @Param("opNum") Integer version);

    /**
     * 充值赠送储值金额
     *
     * @param memberId 会员ID
     * @param rechargeAmount 赠送储值金额
     * @param version 版本号
     * @return 该操作是否成功成功，0：未执行，1：执行成功
     */
    Long giftBalance(@Param("mbrId") Long memberId, @Param("amount") BigDecimal rechargeAmount, @Param("opNum") Integer version);

    /**
     * 充值赠送现金积分
     *
     * @param memberId 会员ID
     * @param score 赠送现金积分
     * @param version 版本号
     * @return 该操作是否成功成功，0：未执行，1：执行成功
     */
    Long giftScore(@Param("mbrId") Long memberId, @Param("score") Long score, @Param("opNum") Integer version);
}
