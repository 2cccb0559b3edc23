package com.brivitra.member.h5;

import com.brivitra.member.business.TestData;
import com.brivitra.member.h5.basic.web.main.MemberH5Application;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import standin.HostsStandIn;

/**
 * Base of the H5 program's tests: the program's context with MockMvc and on a free port (for its
 * websocket), the outside hosts' stand-in on a free port, and the example merchant data loaded
 * before each test.
 */
@SpringBootTest(classes = MemberH5Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class H5TestSupport {

    protected static final HttpServer HOSTS = startHosts();

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected DataSource dataSource;

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) {
        String url = "http://127.0.0.1:" + HOSTS.getAddress().getPort();
        registry.add("client.api.domain", () -> url);
        registry.add("advertising.api.domain", () -> url);
        registry.add("ai.face.domain", () -> url);
        registry.add("ai.face.collect.host", () -> url);
        registry.add("ai.face.recognition.host", () -> url);
        registry.add("ai.face.host", () -> url);
        registry.add("applet.api.domain", () -> url);
        registry.add("poly.pay.domain", () -> url);
    }

    @BeforeEach
    void exampleMerchant() throws Exception {
        TestData.reset(dataSource);
    }

    private static HttpServer startHosts() {
        try {
            return HostsStandIn.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
