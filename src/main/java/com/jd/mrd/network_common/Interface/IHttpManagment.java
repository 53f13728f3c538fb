/*
 * The contract a transport implements to run the request beans. It covers plain and JSON-body
 * requests and their cancellation, image loads into a bitmap or straight into a view, and file
 * upload and download.
 */
package com.jd.mrd.network_common.Interface;

import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.ImageRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;

import java.io.File;

/**
 * A transport that carries the request beans: Volley (type 100) or xUtils (type 101).
 */
public interface IHttpManagment<T> {

    void httpPerformRequest(HttpRequestBean<T> bean);

    void httpPerformRequestJson(HttpRequestBean<T> bean);

    void httpCancelRequest(HttpRequestBean<T> bean);

    void httpPerformRequestBitmap(ImageRequestBean bean);

    void httpPerformRequestImageView(ImageRequestBean bean);

    void httpUploadFile(UploadAndDownloadFile<String> file);

    void httpDownloadFile(UploadAndDownloadFile<File> file);
}
