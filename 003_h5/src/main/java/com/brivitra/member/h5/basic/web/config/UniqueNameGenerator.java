/*
 * Gives each scanned bean the usual short default name the first time that name appears. A later
 * class with the same short name gets its fully qualified name instead, so same-named classes in
 * different packages don't clash.
 */
package com.brivitra.member.h5.basic.web.config;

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
     * Static, so the names seen are shared by every instance of this generator.
     */
    private static Set<String> beanNames = new HashSet<>();

    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        String beanClassName = definition.getBeanClassName();
        String realClassName = super.buildDefaultBeanName(definition);
        // Example: a.b.UserService is seen first and gets userService; c.d.UserService then gets
        // c.d.UserService.
        if (beanNames.contains(realClassName)) {
            String newBeanName = String.format("%s.%s", ClassUtils.getPackageName(beanClassName), ClassUtils.getShortName(beanClassName));
            log.info("已经存在的bean:{},newBeanName:{}", beanClassName, newBeanName);
            return newBeanName;
        }
        // Only first uses are recorded, so a third class with the same short name also gets its
        // qualified name.
        beanNames.add(realClassName);
        return realClassName;
    }
}
