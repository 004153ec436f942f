/*
 * Holds an app update reply: a version string, an int type, a description, a download link,
 * guide_type and new_guide_skip_status, with a status code and message. All fields are read-only,
 * and none of the int values are interpreted in this class.
 */
package cn.lanvatia.time.bean;

public class UpDateAppBean {
    private int code;
    private String message;
    private String version;
    private int type;
    private String dec;
    private String download_link;
    private int guide_type;
    private int new_guide_skip_status;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getDec() {
        return dec;
    }

    public String getDownload_link() {
        return download_link;
    }

    public int getGuide_type() {
        return guide_type;
    }

    public int getNew_guide_skip_status() {
        return new_guide_skip_status;
    }
}
