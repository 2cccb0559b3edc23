/*
 * Runs member imports in the background on a fixed pool of five threads, so each call to doExecute
 * queues a task and returns at once. Spring injects ImportMemberThreadService through an instance
 * setter into a static field, which lets the static doExecute reach it. Any exception from a task
 * is printed and not passed back to the caller.
 */
package com.brivitra.member.business.common.utils;

import com.brivitra.member.business.basic.mvc.service.ImportMemberThreadService;
import com.brivitra.member.business.basic.mvc.service.command.ImportMemberThreadCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImportMemberThread {

    private static ImportMemberThreadService importMemberThreadService;

    /**
     * Until Spring calls this setter the static service is null, so doExecute must only run after
     * the context has created this bean.
     */
    @Autowired
    public void setImportMemberThreadService(ImportMemberThreadService importMemberThreadService) {
        ImportMemberThread.importMemberThreadService = importMemberThreadService;
    }
    /**
     * 开启线程池
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

    /**
     * 方法描述 执行导入
     *
     */
    public static void doExecute(ImportMemberThreadCommand command) {
        //异步执行导入
        fixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Catching here keeps a failed import from ending silently inside the Future that
                // submit returns, since nothing reads that Future.
                try {
                    importMemberThreadService.doExecuteImport(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
