package com.brivitra.mbrmanager.config;

import org.springframework.context.annotation.Import;

/**
 * @describe Web 配置
 */
@Import(Swagger2Config.class)
public class WebConfig {

}
