/*
 * Declares one operation that runs an import described by a command and may throw any Exception.
 */
package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.mvc.service.command.ImportMemberThreadCommand;

public interface ImportMemberThreadService {

    /**
     * 执行导入
     * @param command
     */
    void doExecuteImport(ImportMemberThreadCommand command) throws Exception;

}
