/*
 * Collects what one share needs: a type, title, text, link, up to two images, two QR code URLs, a
 * platform string and a dialog title. The two constructors fill different subsets, and every other
 * field is set afterwards through setters.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

/**
 * What a share sends; shareType 0 is a web page, 1 an image.
 */
public class ShareDataBean implements Serializable {
    private int shareType;
    private String title;
    private String shareContent;
    private String shareUrl;
    private String image;
    /**
     * image2, the QR code URLs, platform and dialogTitle are set by neither constructor and stay
     * null until their setters run.
     */
    private String image2;
    private String qrCodeUrl1;
    private String qrCodeUrl2;
    private String platform;
    private String dialogTitle;

    /**
     * Here the int comes first and image comes before shareContent, and shareUrl stays null; for
     * example, new ShareDataBean(1, "t", "a.png", "c") gives image a.png, content c and no link.
     */
    public ShareDataBean(int shareType, String title, String image, String shareContent) {
        this.shareType = shareType;
        this.title = title;
        this.image = image;
        this.shareContent = shareContent;
    }

    /**
     * This overload takes the strings first and shareType last, with shareContent before image, so
     * swapping two String arguments still compiles but stores them in the wrong fields.
     */
    public ShareDataBean(String title, String shareContent, String image, String shareUrl, int shareType) {
        this.title = title;
        this.shareContent = shareContent;
        this.image = image;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getQrCodeUrl1() {
        return qrCodeUrl1;
    }

    public void setQrCodeUrl1(String qrCodeUrl1) {
        this.qrCodeUrl1 = qrCodeUrl1;
    }

    public String getQrCodeUrl2() {
        return qrCodeUrl2;
    }

    public void setQrCodeUrl2(String qrCodeUrl2) {
        this.qrCodeUrl2 = qrCodeUrl2;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }
}
