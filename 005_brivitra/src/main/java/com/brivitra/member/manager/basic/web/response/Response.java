/*
 * Generic JSON reply holding a success flag, an error code and message, and a data payload. The
 * payload is either one object set with setData or a name-keyed map built by putData and read by
 * getData. Null fields are left out of the JSON.
 */
package com.brivitra.member.manager.basic.web.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Deprecated
public class Response {

    // 是否成功：true，false
    private boolean success;
    // 错误码
    private String err_code;
    // 错误信息
    private String err_msg;
    // 数据对象
    private Object data;

    /**
     * A new response counts as failed until success is set.
     */
    public Response() {
        this.success = false;
    }

    public Response(boolean success) {
        this.success = success;
    }

    public Response(boolean success, String err_code, String err_msg) {
        this.success = success;
        this.err_code = err_code;
        this.err_msg = err_msg;
    }

    public void putData(String dataName, Object dataObj) {
        // Any payload that is not a Map, such as an object from setData, is dropped and replaced
        // by a fresh map before the entry is stored.
        if (data == null || !(data instanceof Map)) {
            data = new HashMap<String, Object>();
        }
        ((Map<String, Object>) data).put(dataName, dataObj);
    }

    public Object getData(String dataName) {
        // Returns null when no map exists yet or the name is absent.
        if (data != null && data instanceof Map) {
            return ((Map<String, Object>) data).get(dataName);
        }
        return null;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public Object getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
