package com.brivitra.member.h5;

import com.brivitra.member.business.TestData;
import com.brivitra.member.h5.basic.web.main.MemberH5Application;
import com.sun.net.httpserver.HttpServer;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Base of the H5 program's tests: the program's context with MockMvc and on a free port (for its
 * websocket), the outside hosts' stand-in on a free port, and the example merchant data loaded
 * before each test.
 */
@SpringBootTest(classes = MemberH5Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class H5TestSupport {

    protected static final HttpServer HOSTS = TestData.HOSTS;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected DataSource dataSource;

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) {
        TestData.hostSettings(registry);
    }

    @BeforeEach
    void exampleMerchant() throws Exception {
        TestData.reset(dataSource);
    }
}
