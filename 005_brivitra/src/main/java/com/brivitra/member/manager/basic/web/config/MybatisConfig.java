/*
 * Builds the MyBatis SqlSessionFactory over the dataSource bean and binds the mapper interfaces
 * from the member business and partner platform packages to it. Mapper beans are named by
 * UniqueNameGenerator, so interfaces with the same simple name in different packages do not
 * collide. The factory's settings are set in code, and it is then given every *Mapper.xml found
 * under the member and partner platform classpath trees.
 */
package com.brivitra.member.manager.basic.web.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

@Configuration
@MapperScan(value = {"com.brivitra.member.business.**.mapper","com.brivitra.partner.platform.dao"}, nameGenerator = UniqueNameGenerator.class, sqlSessionFactoryRef =
        "sqlSessionFactory")
public class MybatisConfig {

    private static final Logger log = LoggerFactory.getLogger(MybatisConfig.class);


    @Bean
    public SqlSessionFactory sqlSessionFactory(@Qualifier("dataSource") DataSource dataSource) throws Exception {
        SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
        sessionFactory.setDataSource(dataSource);



        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        configuration.setCacheEnabled(true);
        // MyBatis passes this to JDBC as a per-statement query timeout in seconds.
        configuration.setDefaultStatementTimeout(3000);
        // Lets a column such as member_id fill a property named memberId without an explicit
        // result map.
        configuration.setMapUnderscoreToCamelCase(true);
        configuration.setUseGeneratedKeys(true);
        configuration.setAggressiveLazyLoading(true);


        sessionFactory.setConfiguration(configuration);
        List<String> mapperXmlLocations = new ArrayList<>(16);
        // classpath* searches every jar and directory on the classpath, not only the first match.
        mapperXmlLocations.add("classpath*:com/brivitra/member/**/*Mapper.xml");
        mapperXmlLocations.add("classpath*:com/brivitra/partner/platform/**/*Mapper.xml");

        List<Resource> resourceList = new ArrayList<>(256);
        PathMatchingResourcePatternResolver
                pathMatchingResourcePatternResolver = new PathMatchingResourcePatternResolver();

        for (String url : mapperXmlLocations) {
            Resource[] resources = pathMatchingResourcePatternResolver.getResources(url);
            // A pattern with no match adds nothing; if neither pattern matches, the factory starts
            // with no XML mappers.
            if (null != resources && resources.length > 0) {
                Arrays.stream(resources).forEach(e -> {
                    resourceList.add(e);
                });
            }
        }

        sessionFactory.setMapperLocations(resourceList.toArray(new Resource[resourceList.size()]));
        // getObject builds the factory from the settings above on its first call, so every setter
        // must run before this line.
        return sessionFactory.getObject();
    }

}
