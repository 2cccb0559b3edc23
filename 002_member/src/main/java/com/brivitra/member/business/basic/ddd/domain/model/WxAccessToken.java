package com.brivitra.member.business.basic.ddd.domain.model;

import lombok.Getter;

/**
 * A mini program's credentials with its access token and the seconds the token has left.
 */
@Getter
public class WxAccessToken {

    /** A token with less life left than this is renewed rather than used. */
    private static final long MIN_REMAINING_SECONDS = 60L;

    private final String appId;

    private final String appSecret;

    private final String accessToken;

    private final Long expiresIn;

    /**
     * No checks here; a null or empty token or a null expiresIn simply makes available() return
     * false.
     */
    public WxAccessToken(String appId, String appSecret, String accessToken, Long expiresIn) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    /**
     * Whether the token can still be used: present and with more than a minute left (a Redis TTL
     * of -1 or -2, no expiry or no key, counts as unusable).
     */
    public boolean available() {
        // An expiresIn of exactly 60 counts as unusable: the check is strictly greater, so 61 is
        // the least that passes.
        return accessToken != null && !accessToken.isEmpty()
                && expiresIn != null && expiresIn > MIN_REMAINING_SECONDS;
    }

    /** The access token itself. */
    public String value() {
        return accessToken;
    }
}
