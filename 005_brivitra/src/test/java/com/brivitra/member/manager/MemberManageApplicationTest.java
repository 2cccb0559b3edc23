package com.brivitra.member.manager;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.brivitra.member.business.TestData;
import com.brivitra.member.manager.basic.web.main.MemberManageApplication;
import com.brivitra.partner.platform.standin.MerchantSignIn;

import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The Manager program's context starts; web and cashier routes answer a user signed in by the
 * merchant platform's stand-in, and refuse without sign-in or without the component.
 */
@SpringBootTest(classes = MemberManageApplication.class)
@AutoConfigureMockMvc
class MemberManageApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private RedisConnectionFactory redisConnectionFactory;

    @Autowired
    private DataSource dataSource;

    @BeforeEach
    void exampleMerchant() throws Exception {
        TestData.reset(dataSource);
    }

    @Test
    void webRouteAnswersASignedInMerchantUser() throws Exception {
        String session = MerchantSignIn.webSession(redisConnectionFactory, 1L);
        mvc.perform(get("/api/mbr/config/search-detail").cookie(new Cookie("SESSION", session)))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/api/mbr/config/search-detail"))
                .andExpect(jsonPath("$.err_code").value("000006"));
    }

    @Test
    void cashierRouteNeedsSignInAndItsComponent() throws Exception {
        String granted = MerchantSignIn.cashierToken(redisConnectionFactory, 2L, "59005");
        String notGranted = MerchantSignIn.cashierToken(redisConnectionFactory, 2L);
        String body = "{\"phone\":\"13900000001\"}";
        mvc.perform(post("/app/member/checkMember").header("token", granted).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.err_code").value("9999"))
                .andExpect(jsonPath("$.err_msg").value("该手机号未注册会员"));
        mvc.perform(post("/app/member/checkMember").header("token", notGranted).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.err_code").value("000002"));
        mvc.perform(post("/app/member/checkMember").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.err_code").value("000006"));
    }
}
