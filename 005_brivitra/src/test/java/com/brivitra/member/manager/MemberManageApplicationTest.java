/*
 * Starts the Manager program's context and checks that a web route and a cashier route answer or
 * refuse depending on the cookie or token header sent and on the codes it grants.
 */
package com.brivitra.member.manager;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * The Manager program's context starts; web and cashier routes answer a user signed in by the
 * merchant platform's stand-in, and refuse without sign-in or without the component.
 */
class MemberManageApplicationTest extends ManagerTestSupport {

    @Test
    void webRouteAnswersASignedInMerchantUser() throws Exception {
        mvc.perform(get("/api/mbr/config/search-detail").cookie(webSession()))
                .andExpect(jsonPath("$.success").value(true));
        // Without a cookie the route answers 000006, the same code the cashier route gives without
        // a token.
        mvc.perform(get("/api/mbr/config/search-detail"))
                .andExpect(jsonPath("$.err_code").value("000006"));
    }

    @Test
    void cashierRouteNeedsSignInAndItsComponent() throws Exception {
        // The two tokens are for the same user, with and without code 59005, so only the grant
        // differs.
        String granted = cashierToken(2L, "59005");
        String notGranted = cashierToken(2L);
        String body = "{\"phone\":\"13900000001\"}";
        // An error about an unregistered mobile shows that the request got past sign-in and grant
        // checks into the route itself.
        mvc.perform(post("/app/member/checkMember").header("token", granted).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.err_code").value("9999"))
                .andExpect(jsonPath("$.err_msg").value("该手机号未注册会员"));
        // A signed-in token lacking the code gets 000002 instead.
        mvc.perform(post("/app/member/checkMember").header("token", notGranted).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.err_code").value("000002"));
        mvc.perform(post("/app/member/checkMember").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.err_code").value("000006"));
    }
}
