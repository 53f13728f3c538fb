package com.jd.mrd.network_common.bean;

import com.jd.mrd.network_common.Interface.IHttpManagment;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;

import java.util.Set;

/**
 * 下载的文件和上传文件的基类
 */
public class UploadAndDownloadFile<T> extends HttpRequestBean<T>{
    //批量上传文件的地址集合
    private Set<String> batchUrl;
    //本地上传或下载文件的地址
    private String uploadAndDownloadUrl;
    //上传下载文件的回调
    private IHttpUploadAndDownloadCallBack uploadAndDownloadCallBack;
    
    /**断点续传功能，默认没有
     * @return the isResume
     */
    public boolean isResume() {
        return isResume;
    }

    /**
     * @param isResume the isResume to set
     */
    public void setResume(boolean isResume) {
        this.isResume = isResume;
    }

    /**是否断点续传
     * 
     */
    private boolean isResume = false;
    
    /**
     * The transport that carries the transfer; cancelUpLoadOrDownLoadFile cancels through it.
     */
    private IHttpManagment managmentFile;

    /**
     * @return the batchUrl
     */
    public Set<String> getBatchUrl() {
        return batchUrl;
    }
    
    /**
     * @return the managmentFile
     */
    public IHttpManagment getManagmentFile() {
        return managmentFile;
    }

    /**
     * @return the uploadAndDownloadCallBack
     */
    public IHttpUploadAndDownloadCallBack getUploadAndDownloadCallBack() {
        return uploadAndDownloadCallBack;
    }

    /**
     * @return the uploadAndDownloadUrl
     */
    public String getUploadAndDownloadUrl() {
        // For a download this is the local target path and must be non-empty. For an upload it is
        // a single local file, and when it is empty the batchUrl set is used instead.
        return uploadAndDownloadUrl;
    }

    /**
     * @param batchUrl the batchUrl to set
     */
    public void setBatchUrl(Set<String> batchUrl) {
        // Used only when uploadAndDownloadUrl is empty. A null or empty set then makes the upload
        // throw IllegalArgumentException.
        this.batchUrl = batchUrl;
    }

    /**
     * 统一的文件管理
     * @param managmentFile the managmentFile to set
     */
    public void setManagmentFile(IHttpManagment managmentFile) {
        this.managmentFile = managmentFile;
    }

    /**
     * 上传下载文件用的回调
     * 
     * @param uploadAndDownloadCallBack the uploadAndDownloadCallBack to set
     */
    public void setUploadAndDownloadCallBack(IHttpUploadAndDownloadCallBack uploadAndDownloadCallBack) {
        this.uploadAndDownloadCallBack = uploadAndDownloadCallBack;
    }

    /**
     * @param uploadAndDownloadUrl the uploadAndDownloadUrl to set
     */
    public void setUploadAndDownloadUrl(String uploadAndDownloadUrl) {
        this.uploadAndDownloadUrl = uploadAndDownloadUrl;
    }
}
