/*
 * Default InfoStrategy whose getInfo returns null unless a subclass overrides it.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import org.springframework.stereotype.Service;

@Service
abstract class AbstractInfoMethod<T> implements InfoStrategy<T> {

    @Override
    public T getInfo(Long id) {
        return  null;
    }
}
