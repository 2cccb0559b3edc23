/*
 * Builds Response and PageResponse objects. The success variants set the flag and either the whole
 * data or one named entry through putData, successPage also writes the total into the caller's
 * Page, and error sets the flag false with a code and message.
 */
package com.brivitra.mbrmanager.common;

import com.brivitra.mbrmanager.request.Page;
import com.brivitra.mbrmanager.response.PageResponse;
import com.brivitra.mbrmanager.response.Response;
import com.brivitra.partner.platform.common.basic.PagingResult;

import java.util.List;
import java.util.Objects;

public class ResponseUtils {
    public static Response success(){
        return success(null);
    }

    public static Response success(Object data){
        Response response = new Response();
        response.setSuccess(true);
        response.setData(data);
        return response;
    }

    /**
     * Reusing the given response lets several named entries be added in turn; a null one is
     * replaced by a fresh Response.
     */
    public static Response success(Response response , String dataName , Object data){
        if(response == null){
            response = new Response();
        }
        response.setSuccess(true);
        response.putData(dataName,data);
        return response;
    }

    public static Response success(String dataName , Object data){
        return success(new Response(),dataName,data);
    }

    public static <T> PageResponse successPage(Page page , PagingResult pagingResult , String dataName , List<T> data){
        PageResponse pageResponse = new PageResponse();
        // The caller's Page is modified in place with the total from pagingResult. A null page
        // throws NullPointerException, and so does a null pagingResult.
        Objects.requireNonNull(page).setTotalCount(pagingResult.getTotal());
        pageResponse.setPage(page);
        pageResponse.setSuccess(true);
        pageResponse.putData(dataName,data);
        return pageResponse;
    }

    public static Response error(String errorCode , String errorMsg){
        Response response = new Response();
        response.setSuccess(false);
        response.setErr_code(errorCode);
        response.setErr_msg(errorMsg);
        return response;
    }
}
