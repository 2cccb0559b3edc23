/*
 * Sets up MyBatis over the bean named dataSource. The class-level scan registers mapper interfaces
 * from three package patterns and names their beans with UniqueNameGenerator, so equal simple
 * class names do not clash. It binds those mappers to the sqlSessionFactory bean built here, which
 * gets a fixed MyBatis Configuration and every mapper XML found under two classpath patterns.
 */
package com.brivitra.mbrmanager.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * @describe Mybatis 配置
 */
@EnableTransactionManagement
@MapperScan(value = {"com.brivitra.member.**.mapper","com.brivitra.partner.platform.dao","com.brivitra.member.dao.dal"},
        nameGenerator = UniqueNameGenerator.class,sqlSessionFactoryRef = "sqlSessionFactory")
public class MybatisConfig {

    private static final Logger log = LoggerFactory.getLogger(MybatisConfig.class);

    @Bean
    public SqlSessionFactory sqlSessionFactory(@Qualifier("dataSource")DataSource dataSource) throws Exception {
        SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
        sessionFactory.setDataSource(dataSource);
        // 配置 MyBatis Configuration
        Configuration configuration = new Configuration();
        configuration.setCacheEnabled(true);
        // MyBatis reads this timeout in seconds, so a statement may run for up to 3000 seconds.
        configuration.setDefaultStatementTimeout(3000);
        // Maps columns such as user_name onto properties such as userName without an explicit
        // result map.
        configuration.setMapUnderscoreToCamelCase(true);
        configuration.setUseGeneratedKeys(true);
        configuration.setAggressiveLazyLoading(true);
        sessionFactory.setConfiguration(configuration);
        // 配置 MyBatis Mapper 资源
        List<String> mapperXmlLocations = new ArrayList<>(16);
        // classpath* searches every jar and directory on the classpath, and ** matches packages at
        // any depth below the prefix.
        mapperXmlLocations.add("classpath*:com/brivitra/member/**/*Mapper.xml");
        mapperXmlLocations.add("classpath*:com/brivitra/partner/platform/**/*Mapper.xml");
        List<Resource> resourceList = new ArrayList<>(256);
        PathMatchingResourcePatternResolver pathMatchingResourcePatternResolver = new PathMatchingResourcePatternResolver();
        for (String url : mapperXmlLocations) {
            final Resource[] resources = pathMatchingResourcePatternResolver.getResources(url);
            if(resources!=null&&resources.length>0){
                Arrays.stream(resources).forEach(resource -> resourceList.add(resource));
            }
        }
        // Matches from both patterns are merged into one array, and a pattern that matches nothing
        // adds nothing.
        sessionFactory.setMapperLocations(resourceList.toArray(new Resource[resourceList.size()]));
        // getObject builds the factory right away, so the listed mapper XML files are parsed here
        // during startup.
        return sessionFactory.getObject();
    }

}
