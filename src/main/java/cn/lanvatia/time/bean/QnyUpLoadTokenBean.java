/*
 * Holds the fields of an upload-token reply: domain, token, expiry, upload URL, and a result code
 * with its message. The snake_case field names let a JSON mapper that matches by field name fill
 * them from keys of the same spelling. Unlike the other beans in this package it is not
 * Serializable.
 */
package cn.lanvatia.time.bean;

public class QnyUpLoadTokenBean {
    private String domain;
    private String up_token;
    private int expires_in;
    private String upload_url;
    /**
     * An int with no initialiser, so a reply without this key leaves it at 0, which looks the same
     * as a real 0.
     */
    private int code;
    private String message;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUp_token() {
        return up_token;
    }

    public void setUp_token(String up_token) {
        this.up_token = up_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
