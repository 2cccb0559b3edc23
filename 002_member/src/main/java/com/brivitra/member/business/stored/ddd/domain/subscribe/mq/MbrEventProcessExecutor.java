/*
 * Drains two Redis lists, one for pay events and one for refund events, each in an endless loop
 * started by an @Async method. Each popped JSON string moves atomically to a matching work list.
 * It is then parsed on a shared worker pool, passed to the pay or refund handler, and removed from
 * the work list. The pool is created lazily by init and shut down when the bean is destroyed.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Desc:  处理支付及退款事件
 */
@Component
public class MbrEventProcessExecutor {
  private static final Logger log = LoggerFactory.getLogger(MbrEventProcessExecutor.class);

  /**
   * Guards the double-checked lazy creation of workExecutor in init.
   */
  private Object lock = new Object();
  /**
   * Static, so both event loops and every instance of this class share one pool.
   */
  protected static ThreadPoolExecutor workExecutor;

  @Autowired
  private MbrPayHandler mbrPayHandler;
  @Autowired
  private MbrRefundHandler mbrRefundHandler;
  @Autowired
  private RedisTemplate redisTemplate;

  public void init() {
    if (workExecutor == null) {
      synchronized (lock) {
        if (workExecutor == null) {
          BasicThreadFactory.Builder builder = new BasicThreadFactory.Builder().daemon(true).namingPattern("mbr-pay-event-process-%d");
          int i = Runtime.getRuntime().availableProcessors();
          log.info("服务器CPU数量:{}", i);
          // Pool size follows the CPU count; 4 CPUs give 4 core and 8 maximum threads. The queue
          // holds 2048 tasks, and when it is full DiscardOldestPolicy drops the oldest queued
          // event to admit the new one.
          workExecutor = new ThreadPoolExecutor(i, i * 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(2048), builder.build(), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
      }
    }
  }

  /**
   * Runs on the executor named threadPoolExecutor and never returns, because eventThread loops
   * forever.
   */
  @Async("threadPoolExecutor")
  public void  processPayEvent() {
    init();
    eventThread(mbrPayHandler::handler, "mbr_pay_queue", "mbr_pay_queue_work");
  }

  @Async("threadPoolExecutor")
  public void processRefundEvent() {
    init();
    eventThread(mbrRefundHandler::handler, "mbr_refund_queue", "mbr_refund_queue_work");
  }

  @PreDestroy
  public void destory() {
    if (workExecutor != null) {
      workExecutor.shutdown();
    }
  }

  protected void eventThread(Consumer<MbrEventParam> consumer, String queue, String queueWork) {
    ListOperations listOperations = redisTemplate.opsForList();
    log.info("开始监听redis queue事件...");
    log.info("线程:{}", Thread.currentThread().getName());

    while (true) {
      try {
        // With a zero timeout the pop blocks until an element arrives, and the same element is
        // pushed onto the work list in one step.
        String json = (String) listOperations.rightPopAndLeftPush(queue, queueWork, 0, TimeUnit.MILLISECONDS);
        log.info("读取到event:{}", json);

        if (StringUtils.isNotBlank(json)) {
          workExecutor.execute(() -> {
            MbrEventParam mbrEventParam = null;
            try {
              mbrEventParam = JSON.parseObject(json, MbrEventParam.class);
            } catch (RuntimeException e) {
              e.printStackTrace();
              // An event that cannot be parsed is removed from the work list and never reaches the
              // handler.
              listOperations.remove(queueWork, 1, json);
            }

            if (null != mbrEventParam) {
              consumer.accept(mbrEventParam);
              // Removal happens only after the handler returns; if the handler throws, the JSON
              // stays in the work list.
              Long remove = listOperations.remove(queueWork, 1, json);
              log.info("从左移除1个元素,队列:{},返回结果:{}", queueWork, remove);
            }
          });
        }
      } catch (RedisConnectionFailureException e) {
        // Only Redis connection failures are caught here; the loop waits 6 seconds and then polls
        // again.
        log.warn("redis连接失败,6秒后重试...", e);
        try {
          TimeUnit.SECONDS.sleep(6);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }
  }
}
