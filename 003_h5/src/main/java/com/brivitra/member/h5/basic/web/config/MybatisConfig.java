package com.brivitra.member.h5.basic.web.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * The core's and the partner platform's mappers; their XML and settings come from the mybatis.*
 * keys of application.yml.
 */
@Configuration
@MapperScan(value = {"com.brivitra.member.business.**.mapper", "com.brivitra.partner.platform.dao"}, nameGenerator = UniqueNameGenerator.class)
public class MybatisConfig {
}
