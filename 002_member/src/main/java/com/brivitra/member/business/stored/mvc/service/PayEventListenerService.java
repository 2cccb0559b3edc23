package com.brivitra.member.business.stored.mvc.service;

/**
 * 监听services
 */
public interface PayEventListenerService {
    /**
     * 监听器
     * @param context 支付上下文对象
     */
    void listener(Context context);
}
