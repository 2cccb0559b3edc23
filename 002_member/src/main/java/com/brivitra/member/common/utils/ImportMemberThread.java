/*
 * Runs member import commands in the background on a shared pool of five threads and hands each
 * command to the import service.
 */
package com.brivitra.member.common.utils;

import com.brivitra.member.basic.mvc.service.ImportMemberThreadService;
import com.brivitra.member.basic.mvc.service.command.ImportMemberThreadCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description:批量导入线程处理
 **/
@Component
public class ImportMemberThread {

    private static ImportMemberThreadService  importMemberThreadService;

    /**
     * Spring calls this setter on the bean, which stores the service in a static field, so
     * doExecute works only after the bean exists.
     */
    @Autowired
    public void setImportMemberThreadService(ImportMemberThreadService importMemberThreadService){
        ImportMemberThread.importMemberThreadService=importMemberThreadService;
    }

    private static ExecutorService fixedThreadPool;

    static {
        //创建一个可重用固定线程数的线程池
        fixedThreadPool = Executors.newFixedThreadPool(5);

    }

    /**
     * Returns as soon as the command is queued. Once five imports are running, later ones wait in
     * the pool. Exceptions are printed, not passed to the caller.
     */
    public static void doExecute(final ImportMemberThreadCommand command) {
        fixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    importMemberThreadService.doExecuteImport(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
