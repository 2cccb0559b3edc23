/*
 * Runs two mapper checks inside a Spring Boot context with auto-configured data source and
 * MyBatis. Each test method runs in a transaction that Spring's test support rolls back afterward,
 * so inserted rows do not persist between tests. One test round-trips a member through the
 * generated mapper. The other checks that the balance update applies only when the supplied
 * version matches the account's opNum.
 */
package com.brivitra.member.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivitra.member.business.basic.dao.mapper.InMemberMapper;
import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

/**
 * The core's MyBatis layer against MariaDB: a generated mapper and a hand-written DAL mapper.
 */
@SpringBootTest(classes = CoreMybatisTest.Config.class)
@Transactional
class CoreMybatisTest {

    /**
     * A minimal boot configuration, so the test context loads auto-configuration and the mappers
     * found by the package scan, not an application class.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @MapperScan("com.brivitra.member.business.**.mapper")
    static class Config {
    }

    @Autowired
    private InMemberMapper inMemberMapper;

    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    @Test
    void generatedMapperWritesAndReadsAMember() {
        InMember member = new InMember();
        member.setMerchantId(1L);
        member.setMobile("13900000099");
        member.setName("测试会员");
        // The read below relies on insertSelective filling member's id with the generated key.
        inMemberMapper.insertSelective(member);

        InMember read = inMemberMapper.selectByPrimaryKey(member.getId());
        assertEquals("13900000099", read.getMobile());
        assertEquals("测试会员", read.getName());
    }

    @Test
    void dalMapperAddsBalanceOnlyAtTheCurrentVersion() {
        InMbrAccount account = new InMbrAccount();
        account.setMemberId(9000001L);
        account.setAvailableBalance(new BigDecimal("5.00"));
        account.setOpNum(3);
        mbrAccountDalMapper.insertSelective(account);

        // With opNum stored as 3, a call passing version 2 updates no row and returns 0. Passing 3
        // matches, adds 10.00 to the 5.00 balance and, as the next assertions check, raises opNum
        // to 4.
        assertEquals(0L, mbrAccountDalMapper.plusBalance(9000001L, new BigDecimal("10.00"), 2));
        assertEquals(1L, mbrAccountDalMapper.plusBalance(9000001L, new BigDecimal("10.00"), 3));
        // BigDecimal.equals compares scale too, so the balance must come back as 15.00; a value
        // read as 15.0 would fail.
        assertEquals(new BigDecimal("15.00"), mbrAccountDalMapper.queryByMemberId(9000001L).getAvailableBalance());
        assertEquals(4, mbrAccountDalMapper.queryByMemberId(9000001L).getOpNum());
    }
}
