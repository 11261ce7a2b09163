/*
 * Holds one public path string and nothing else.
 */
package com.velnera.langyinedu.entity.response;

/**
 * 上传后返回的文件路径
 */
public class UploadRespInfo {

    public String path;
}
