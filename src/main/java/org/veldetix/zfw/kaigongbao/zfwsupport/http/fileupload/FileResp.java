/*
 * Response to a file upload: the errorcode and msg from SMSBean, plus resultObject, whose url
 * holds the address of the stored file. resultObject stays null unless set, so check errorcode
 * before reading the url.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.fileupload;

import java.io.Serializable;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 上传文件的返回，resultObject.url 为文件地址
 */
public class FileResp extends SMSBean {
    private FileUrl resultObject;

    public FileUrl getResultObject() {
        return resultObject;
    }

    public void setResultObject(FileUrl resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Static nested, so it can be created and serialised without an outer instance.
     */
    public static class FileUrl implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
