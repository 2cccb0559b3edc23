/*
 * Publishes Swagger 2 documentation for this application. Its single Docket lists only handlers in
 * classes annotated with @Api, on any path, under a group named after spring.application.name. It
 * replaces the framework's default response messages with four shared ones for GET, POST, PUT and
 * DELETE. The API info and the message list are also exposed as beans.
 */
package com.brivitra.mbrmanager.config;

import io.swagger.annotations.Api;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.builders.ResponseMessageBuilder;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ResponseMessage;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * @describe swagger配置
 */
@EnableSwagger2
@Configuration
public class Swagger2Config {

    @Value("${spring.application.name}")
    public String appName;

    /**
     * Falls back to prod when no active profile is set.
     */
    @Value("${spring.profiles.active:prod}")
    public String active;

    @Bean
    public Docket createRestApi() {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName("com.brivitra." + appName)
                .useDefaultResponseMessages(false)
                .globalResponseMessage(RequestMethod.GET, responseMessageList())
                .globalResponseMessage(RequestMethod.POST, responseMessageList())
                .globalResponseMessage(RequestMethod.PUT, responseMessageList())
                .globalResponseMessage(RequestMethod.DELETE, responseMessageList())
                .enableUrlTemplating(true)
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.withClassAnnotation(Api.class))
                .paths(PathSelectors.any())
                .build();
    }

    @Bean
    public ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title(appName + "接口文档")
                .version("1.0")
                .build();
    }

    @Bean
    public List<ResponseMessage> responseMessageList() {
        ResponseMessage m500 = new ResponseMessageBuilder().code(500).message("服务器开小差了").build();
        ResponseMessage m400 = new ResponseMessageBuilder().code(400).message("您的请求有误,is bad request!").build();
        ResponseMessage m403 = new ResponseMessageBuilder().code(403).message("您无权限访问").build();
        ResponseMessage m404 = new ResponseMessageBuilder().code(404).message("您请求的资源不存在").build();
        // The messages are listed in the order 400, 403, 404, 500. Arrays.asList returns a
        // fixed-size list, so entries cannot be added or removed.
        return Arrays.asList(m400,m403,m404,m500);
    }
}
