package com.belvilor.base.json;

public interface JsonErrorCode
{
    int SUCCESS = 0;
    
    int FAILED = -1;
    
    int JSON_FAILED = 7101;
    
    /** 用户无效 */
    int USER_INVALID = 7102;
    
    /** 不存在 */
    int NOT_FOUND = 1139;

    /** oss 相关错误 */
    int OSS_FAILED = 7110;

    /** 文件不存在 */
    int FILE_NOT_FOUND = 7120;

    /* download err code [7200 - 7299] */

    /** 无存储卡 */
    int DOWNLOAD_ERR_NO_SDCARD = 7200;

    /** 文件不存在 */
    int DOWNLOAD_ERR_FILE_NOT_FOUND = 7201;

    /** 下载地址无效 */
    int DOWNLOAD_ERR_LINK_URL_FAIL = 7203;

    /** 下载失败 */
    int DOWNLOAD_ERR_DOWNLOAD_FILE_FAIL = 7204;

    /** 取消下载 */
    int DOWNLOAD_ERR_DOWNLOAD_FILE_CANCELED = 7205;
}
