/*
 * Exposes file upload and lookup through the shared upload service, both under a class-level
 * mapping that accepts POST only and answers JSON in UTF-8. Upload stores the multipart stream and
 * returns the new key together with its download URL. Download resolves an existing key to a URL
 * and fails when none comes back.
 */
package com.brivitra.member.h5.basic.web.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.h5.coupon.web.response.response.UploadedFileResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "文件上传下载接口")
@RestController
@RequestMapping(value = "/h5/file", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
public class UploadController extends BaseController {

    @Autowired
    private UploadFileService uploadFileService;

    @ApiOperation(value = "上传图片接口", httpMethod = "GET")
    @RequestMapping(value = "/upload")
    public Response upload(MultipartFile file) throws Exception {
        // The client's original filename is passed along with the stream, and the key the service
        // returns is what later download calls must send.
        String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
        UploadedFileResponse response = new UploadedFileResponse(fileKey,uploadFileService.getDownloadUrl(fileKey));
        return ResponseUtils.successCamel(response);
    }

    @RequestMapping(value = "/dowload")
    public Response download(String key){
        String url = uploadFileService.getDownloadUrl(key);
        // A null, empty or whitespace-only URL counts as a missing file and throws BaseException
        // with code -1.
        if(StringUtils.isBlank(url)){
            throw new BaseException("-1","文件不存在");
        }
        return ResponseUtils.successCamel(new UploadedFileResponse(key,url));
    }
}
