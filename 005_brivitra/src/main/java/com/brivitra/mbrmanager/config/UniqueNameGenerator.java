/*
 * Gives each bean its usual short name unless that name is already taken, in which case the fully
 * qualified class name is used instead.
 */
package com.brivitra.mbrmanager.config;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * @describe Bean 名称生成器，解决Mapper 重复名时报错问题
 */
public class UniqueNameGenerator extends AnnotationBeanNameGenerator {

    private static final Logger log = LoggerFactory.getLogger(UniqueNameGenerator.class);

    /**
     * Static, so names are remembered across all instances for the life of the JVM. If
     * a.UserMapper is scanned before b.UserMapper, their beans become userMapper and b.UserMapper.
     */
    private static Set<String> beanNames = new HashSet<>();

    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        String defaultBeanName = super.buildDefaultBeanName(definition);
        if( beanNames.contains(defaultBeanName)){
            log.info("非限定类名相同，修改使用全限定类名:{}",definition.getBeanClassName());
            return definition.getBeanClassName();
        }
        beanNames.add(defaultBeanName);
        return defaultBeanName;
    }

}
