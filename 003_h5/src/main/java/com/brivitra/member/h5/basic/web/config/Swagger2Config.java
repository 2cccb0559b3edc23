/*
 * Publishes one Swagger 2 documentation group for this app that covers only controllers whose
 * class carries @Api, on any path. The docket drops springfox's default status texts and shows one
 * shared list of 400, 403, 404 and 500 messages for GET, POST, PUT and DELETE. The docs are titled
 * with the application name.
 */
package com.brivitra.member.h5.basic.web.config;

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

@EnableSwagger2
@Configuration
public class Swagger2Config {

    public @Value("${spring.application.name}") String appName;
    /**
     * Defaults to prod when spring.profiles.active is not set.
     */
    public @Value("${spring.profiles.active:prod}") String active;

    public final static String MEMBER_MANAGE_H5_API = "member-manage-h5-api";

    @Bean
    public Docket createRestApi() {
        // Because this is a @Configuration class, each responseMessageList() and apiInfo() call
        // here returns the same singleton bean rather than building a new list or info object.
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName(MEMBER_MANAGE_H5_API)
                .useDefaultResponseMessages(false)
                .globalResponseMessage(RequestMethod.GET, responseMessageList())
                .globalResponseMessage(RequestMethod.POST, responseMessageList())
                .globalResponseMessage(RequestMethod.PUT, responseMessageList())
                .globalResponseMessage(RequestMethod.DELETE, responseMessageList())
                .enableUrlTemplating(true)
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.withClassAnnotation(Api.class)) //加了Api注解的类，才生成接口文档
                .paths(PathSelectors.any())
                .build();
    }
    @Bean
    public ApiInfo apiInfo() {
        // The title is appName followed by a fixed suffix, and the version string is constant.
        return new ApiInfoBuilder()
                .title(appName + "接口文档")
                .version("1.0")
                .build();
    }
    @Bean
    public List<ResponseMessage> responseMessageList() {

        ResponseMessage m500 = new ResponseMessageBuilder().code(500).message("服务器开小差了").build();

        ResponseMessage m400 = new ResponseMessageBuilder().code(400)
                .message("您的请求有误,is bad request!").build();

        ResponseMessage m403 = new ResponseMessageBuilder().code(403)
                .message("您无权限访问").build();

        ResponseMessage m404 = new ResponseMessageBuilder().code(404)
                .message("您请求的资源不存在").build();

        // Arrays.asList returns a fixed-size list, so callers cannot add or remove messages from
        // this bean.
        return Arrays.asList(m400, m403, m404, m500);
    }

}
