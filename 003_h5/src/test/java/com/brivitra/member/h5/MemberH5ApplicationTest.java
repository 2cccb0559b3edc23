/*
 * Checks that the H5 context starts with no seeding beyond the example merchant. login-status
 * answers a visitor with success and login false, while a @Login route refuses one with success
 * false and err_code 000006.
 */
package com.brivitra.member.h5;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

/**
 * The H5 program's context starts and its routes answer; @Login routes refuse a visitor.
 */
class MemberH5ApplicationTest extends H5TestSupport {

    @Test
    void loginStatusAnswersAVisitor() throws Exception {
        mvc.perform(get("/h5/login-status").param("merchantId", "1"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.login").value(false));
    }

    /**
     * 000006 is the same code a second logout returns in H5MemberLoginTest.
     */
    @Test
    void loginRouteRefusesAVisitor() throws Exception {
        mvc.perform(post("/h5/member/search-member-info"))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.err_code").value("000006"));
    }
}
