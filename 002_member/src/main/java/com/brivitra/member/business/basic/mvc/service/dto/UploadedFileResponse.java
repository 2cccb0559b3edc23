package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A file put into file storage: its key and download url.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UploadedFileResponse {

    private String fileKey;

    private String url;
}
