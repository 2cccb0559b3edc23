/*
 * Registers three beans: a domain registry under the explicit name springDomainRegistry, a
 * SpringContext, and a properties factory that loads conf.properties from the classpath.
 */
package com.brivitra.member.h5.basic.web.config;

import com.brivitra.commons.SpringContext;
import com.brivitra.dddbase.spring.SpringDomainRegistry;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

@Configuration
public class AppConfig {

    @Bean(name = "springDomainRegistry")
    public SpringDomainRegistry springDomainRegistry() {
        return new SpringDomainRegistry();
    }

    @Bean
    public SpringContext springContext() {
        return new SpringContext();
    }

    @Bean
    public PropertiesFactoryBean configProperties(){
        // The file is looked up at the classpath root, and the factory exposes the loaded
        // Properties as a bean named configProperties after this method.
        Resource resource = new ClassPathResource("conf.properties");
        PropertiesFactoryBean propertiesFactoryBean = new PropertiesFactoryBean();
        propertiesFactoryBean.setLocations(resource);
        return propertiesFactoryBean;
    }
}
