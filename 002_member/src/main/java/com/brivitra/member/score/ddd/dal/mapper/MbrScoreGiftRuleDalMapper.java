/*
 * MyBatis mapper with one statement, accumulateCount, which receives an exchange count and returns
 * an int.
 */
package com.brivitra.member.score.ddd.dal.mapper;

public interface MbrScoreGiftRuleDalMapper {

    int accumulateCount(Long exchangeCount);

}
