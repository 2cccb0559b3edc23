package com.brivitra.member.manager;

import com.brivitra.member.business.TestData;
import com.brivitra.member.manager.basic.web.main.MemberManageApplication;
import com.sun.net.httpserver.HttpServer;

import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import standin.MerchantSignIn;

/**
 * Base of the Manager program's tests: the program's context with MockMvc, the outside hosts'
 * stand-in on a free port, the example merchant data loaded before each test, and sign-in through
 * the merchant platform's stand-in.
 */
@SpringBootTest(classes = MemberManageApplication.class)
@AutoConfigureMockMvc
public abstract class ManagerTestSupport {

    /**
     * One server shared by all test classes through TestData, so its port stays the same for every
     * context.
     */
    protected static final HttpServer HOSTS = TestData.HOSTS;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected DataSource dataSource;

    @Autowired
    protected RedisConnectionFactory redisConnectionFactory;

    /**
     * Registered before the context starts, so the program's outside-host settings point at that
     * server's port.
     */
    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) {
        TestData.hostSettings(registry);
    }

    @BeforeEach
    void exampleMerchant() throws Exception {
        // Runs before every test, so rows the tests create get ids from 1 again. The tests rely on
        // ids such as activity 1 and 2.
        TestData.reset(dataSource);
    }

    /** The SESSION cookie of the merchant's boss (user 1) on the web, granted those codes. */
    protected Cookie webSession(String... codes) {
        // The session is made directly in Redis; no sign-in request is sent.
        return new Cookie("SESSION", MerchantSignIn.webSession(redisConnectionFactory, 1L, codes));
    }

    /** The token header of a cashier (merchant user 2 or 3) granted those codes. */
    protected String cashierToken(long merchantUserId, String... codes) {
        return MerchantSignIn.cashierToken(redisConnectionFactory, merchantUserId, codes);
    }
}
