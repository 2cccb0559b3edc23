/*
 * Spring configuration that registers AmountScoreGrandTotalCalc as a bean built with its
 * no-argument constructor. In the default singleton scope, one shared instance is injected
 * wherever it is needed.
 */
package com.brivitra.member.business.basic.ddd.config;

import com.brivitra.member.business.basic.ddd.domain.model.calc.AmountScoreGrandTotalCalc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MemberDomainConfig {

    @Bean
    public AmountScoreGrandTotalCalc amountScoreGrandTotalCalc(){
        return new AmountScoreGrandTotalCalc();
    }
}
