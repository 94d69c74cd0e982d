/*
 * Holds one HTTP exchange for the log: the interface called, when the entry was recorded, and the
 * request's time, type and data. It also keeps the response's platform, time, IP, code and data.
 * Every field is a String, including the times and the response code, so any formatting happens
 * before the setters are called. toString prints all ten fields in a fixed order.
 */
package com.zalbera.service.net.http.core.entity;

/** One HTTP request or response as it is written to the log. */
public class HttpLogInfo {
    private String interfaceName;
    private String recordLogTime;
    /**
     * The request and response times are text, so any duration between them must be worked out by
     * the caller.
     */
    private String requestTime;
    /**
     * Free text; nothing here ties it to RequestType.
     */
    private String type;
    private String requestData;
    private String responsePlatform;
    private String responseTime;
    private String responseIp;
    /**
     * Text as well, for example "200", so it is not limited to numeric HTTP codes.
     */
    private String responseCode;
    private String responseData;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getRecordLogTime() {
        return recordLogTime;
    }

    public void setRecordLogTime(String recordLogTime) {
        this.recordLogTime = recordLogTime;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getResponsePlatform() {
        return responsePlatform;
    }

    public void setResponsePlatform(String responsePlatform) {
        this.responsePlatform = responsePlatform;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getResponseIp() {
        return responseIp;
    }

    public void setResponseIp(String responseIp) {
        this.responseIp = responseIp;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        // Unset fields print as "null" through string concatenation, for example
        // "interfaceName=null". The request and response data are printed in full, with no length
        // limit.
        return "HttpLogInfo{"
                + "interfaceName=" + interfaceName
                + ", recordLogTime=" + recordLogTime
                + ", requestTime=" + requestTime
                + ", type=" + type
                + ", requestData=" + requestData
                + ", responsePlatform=" + responsePlatform
                + ", responseTime=" + responseTime
                + ", responseIp=" + responseIp
                + ", responseCode=" + responseCode
                + ", responseData=" + responseData
                + "}";
    }
}
