/*
 * Names scanned beans by the usual annotation rules. When that name has already been handed out,
 * it returns the class's package-qualified name instead, so two classes with the same simple name
 * can both exist as beans.
 */
package com.brivitra.member.manager.basic.web.config;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.util.ClassUtils;

public class UniqueNameGenerator extends AnnotationBeanNameGenerator {

    private static final Logger log = LoggerFactory.getLogger(UniqueNameGenerator.class);

    /**
     * Static, so the names already issued are shared by every instance and every scan for as long
     * as the class stays loaded.
     */
    private static Set<String> beanNames = new HashSet<>();

    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        String beanClassName = definition.getBeanClassName();
        String realClassName = super.buildDefaultBeanName(definition);
        // For example, com.a.UserMapper first gets userMapper; com.b.UserMapper then gets
        // com.b.UserMapper. The qualified name is not added to the set.
        if (beanNames.contains(realClassName)) {
            String newBeanName = String.format("%s.%s", ClassUtils.getPackageName(beanClassName),
                    ClassUtils.getShortName(beanClassName));
            log.info("已经存在的bean:{},newBeanName:{}",beanClassName,newBeanName);
            return newBeanName;
        }else {
            beanNames.add(realClassName);
        }


        return realClassName;
    }
}
