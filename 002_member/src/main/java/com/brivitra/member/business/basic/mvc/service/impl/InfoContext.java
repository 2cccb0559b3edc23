/*
 * Wraps an InfoStrategy and forwards getInfo to it, casting the result to T.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

public class InfoContext<T> {
    private InfoStrategy strategy;

    public InfoContext(InfoStrategy strategy){
        this.strategy=strategy;
    }

    public T getInfo(Long id){
        return (T) strategy.getInfo(id);
    }

}
