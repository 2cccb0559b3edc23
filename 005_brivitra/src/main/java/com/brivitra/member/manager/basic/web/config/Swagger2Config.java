/*
 * Publishes two Swagger 2 documentation groups, one for the merchant platform web controllers and
 * one for the merchant client controllers. Both are registered only when the dev, test or prod
 * profile is active. Each Docket selects handlers by package and by annotations, then documents
 * every path those handlers map. Both groups turn off the default response messages, so the only
 * responses shown are the ones the annotations declare.
 */
package com.brivitra.member.manager.basic.web.config;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger2配置类
 *
 */
@Configuration
@EnableSwagger2
@Profile({"dev", "test", "prod"})
public class Swagger2Config {

    public static final String MEMBER_MANAGE_WEB_API = "member-manage-web-api";
    public static final String MEMBER_MANAGE_CLIENT_API = "member-manage-client-api";

    // Injected from configuration with no default, so startup fails if spring.application.name is
    // not set.
    @Value("${spring.application.name}")
    public String appName;

    // Falls back to prod when no active profile property is set.
    @Value("${spring.profiles.active:prod}")
    public String active;

    @Bean
    public Docket createWebApi() {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(MEMBER_MANAGE_WEB_API)
                .useDefaultResponseMessages(false)

                .enableUrlTemplating(true)
                //这里生成文档头部信息
                .apiInfo(new ApiInfoBuilder().title("商户平台会员接口文档").version("1.0").build())
                .select()
                //这里指定Controller扫描包路径
                .apis(RequestHandlerSelectors.basePackage("com.brivitra.member.manager.web.web"))
                //只有标有@Api注解的类才会生成接口文档
                .apis(RequestHandlerSelectors.withClassAnnotation(Api.class))
                .apis(RequestHandlerSelectors.withMethodAnnotation(ApiOperation.class))
                .paths(PathSelectors.any())
                .build();
    }

    @Bean
    public Docket createClientApi() {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(MEMBER_MANAGE_CLIENT_API)
                .useDefaultResponseMessages(false)
                .enableUrlTemplating(true)
                .apiInfo(new ApiInfoBuilder().title("商户客户端会员接口文档").description("包括商户APP,PC收银台,AI收银台").version("1.0").build())
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.brivitra.member.manager.client.web"))
                .apis(RequestHandlerSelectors.withClassAnnotation(Api.class))
                .apis(RequestHandlerSelectors.withMethodAnnotation(ApiOperation.class))
                .paths(PathSelectors.any())
                .build();
    }

}
