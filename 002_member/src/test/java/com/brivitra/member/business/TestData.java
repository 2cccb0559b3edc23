package com.brivitra.member.business;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.context.DynamicPropertyRegistry;

import standin.HostsStandIn;

/**
 * The programs' tests' surroundings: the outside hosts' stand-in on a free port, with the settings
 * that point the programs at it, and the database put back to the example merchant data (every
 * table emptied, then db/example-data.sql loaded).
 */
public final class TestData {

    /**
     * Started once at class load on port 0, so the system picks a free port and every test in the
     * JVM shares this server.
     */
    public static final HttpServer HOSTS = startHosts();

    private TestData() {
    }

    public static void hostSettings(DynamicPropertyRegistry registry) {
        String url = "http://127.0.0.1:" + HOSTS.getAddress().getPort();
        for (String key : new String[] {"client.api.domain", "advertising.api.domain", "applet.api.domain", "poly.pay.domain",
                "ai.face.domain", "ai.face.collect.host", "ai.face.recognition.host", "ai.face.host"}) {
            // Every listed host key gets the same base URL, so all outside calls reach this one
            // server.
            registry.add(key, () -> url);
        }
    }

    private static HttpServer startHosts() {
        try {
            return HostsStandIn.start(0);
        } catch (IOException e) {
            // A field initializer cannot throw a checked exception, hence the unchecked wrapper.
            throw new UncheckedIOException(e);
        }
    }

    public static void reset(DataSource dataSource) throws SQLException {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // Empties every table of the current schema before the script loads.
        for (String table : jdbc.queryForList("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE()", String.class)) {
            jdbc.execute("TRUNCATE TABLE " + table);
        }
        try (Connection connection = dataSource.getConnection()) {
            ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/example-data.sql"));
        }
    }
}
