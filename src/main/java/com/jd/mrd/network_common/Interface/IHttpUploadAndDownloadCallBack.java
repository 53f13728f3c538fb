package com.jd.mrd.network_common.Interface;

/**
 * Reply of a file upload or download, with its progress.
 */
public interface IHttpUploadAndDownloadCallBack extends IHttpCallBack {

    /**
     * current counts toward total; isUploading tells upload progress from download progress.
     */
    void onLoading(long total, long current, boolean isUploading);
}
