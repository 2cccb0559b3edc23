/*
 * Deprecated startup hook whose afterPropertiesSet does nothing, so no initialization happens.
 */
package com.brivitra.member.h5.stored.service;

import org.springframework.beans.factory.InitializingBean;

@Deprecated
public class ClientApiService implements InitializingBean {

    @Override
    public void afterPropertiesSet() throws Exception {
    }

}
