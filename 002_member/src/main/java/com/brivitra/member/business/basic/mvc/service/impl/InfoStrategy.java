/*
 * Contract for loading an info object of type T by id.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

public interface InfoStrategy<T> {

    T getInfo(Long id);

}
