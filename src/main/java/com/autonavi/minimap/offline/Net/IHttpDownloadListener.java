/*
 * Defines the callbacks one download task reports through, each keyed by a string code, and an
 * enum that tags every event or error with a fixed integer. The error callback carries one enum
 * constant, and the extra fields on that constant give the details.
 */
package com.autonavi.minimap.offline.Net;

public interface IHttpDownloadListener
{

    public abstract int getTaskId();

    /**
     * Each constant is one shared instance. Any progress, response code or message set on it is
     * seen by every holder of that constant and is replaced by the next setter call.
     */
    public static enum DOWNLOAD_ERROR_EXCEPTION_TYPE
    {
        download_start(0),
        download_progress(1),
        download_finish(2),
        success_no_exception(3),
        cancel_no_exception(4),
        network_exception(5),
        file_io_exception(6),
        download_not_enoughspace(7),
        net_disconnected(8),
        net_onwifi(9),
        net_on2g(10),
        net_on3g(11),
        net_onother(12);

        private double progress;
        private int responseCode;

        private int mTypeTag;
        private String mMessage;
        
        

        public final void setProgress(double d)
        {
            progress = d;
        }

        public final double getProgress()
        {
            return progress;
        }

        public final void setResponseCode(int i)
        {
            responseCode = i;
        }

        public final int getResponseCode()
        {
            return responseCode;
        }

        /**
         * Each tag equals the constant's declaration position, 0 to 12, so getTypeTag matches
         * ordinal as long as the order is kept.
         */
        private DOWNLOAD_ERROR_EXCEPTION_TYPE(int typeTag)
        {
            mTypeTag = typeTag;
        }

        public final int getTypeTag()
        {
           return mTypeTag;
        }
        
        public final void setMessage(String message){
            mMessage = message;
        }
        
        public final String getMessage(){
            return mMessage;
        }
  
    }
    
    /**
     * 开始下载
     */
    void onDownloadStart(String code);
    
    /**
     * 下载进度
     * @param code
     * @param progress
     * @param totalSize
     */
    void onDownloadProgress(String code, long progress, long totalSize);
    
    /**
     * 下载异常
     * @param code
     * @param type 异常代码
     */
    void onDownloadError(String code, DOWNLOAD_ERROR_EXCEPTION_TYPE type);

    /**
     * 下载完成
     * @param code
     */
    void onDownloadFinish(String code, boolean isSuccess);
    
    /**
     * 下载取消
     * @param code
     */
    void onDownloadCancel(String code);
}
