/*
 * Holds one media file's name, path, int type, and creation time and date strings.
 */
package cn.lanvatia.time.bean;

import java.util.Objects;

/**
 * A photo or video of the device; equal when taken on the same day (createDate).
 */
public class MediaBean {
    private String fileName;
    private String filePath;
    private int fileType;
    private String createTime;
    private String createDate;

    /**
     * Only createDate is compared. Objects.equals makes two beans with null dates equal, and the
     * instanceof check lets a subclass instance match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaBean && Objects.equals(createDate, ((MediaBean) o).createDate);
    }

    /**
     * hashCode uses the same single field, so a HashSet keeps just the first bean added for each
     * createDate. Changing createDate after insertion leaves the bean filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(createDate);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
