/*
 * Describes one filter option with a package id, paths to an asset package file and a license
 * file, a display name and an int icon value. Only the five-argument constructor exists, so every
 * instance gets all five values at creation. The setters can then replace each one.
 */
package cn.lanvatia.time.bean;

public class EditVideoFilterBean {
    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument is
     * stored as null.
     */
    private String packageId = "";
    private String assetPackageFilePath = "";
    private String licenseFilePath = "";
    private String filterName = "";
    private int filterIcon = 0;

    public int getFilterIcon() {
        return filterIcon;
    }

    public void setFilterIcon(int filterIcon) {
        this.filterIcon = filterIcon;
    }

    /**
     * The argument order differs from the field order: packageId comes last, after filterIcon.
     * Swapping the string arguments would silently mix up the paths, the name and the id.
     */
    public EditVideoFilterBean(String assetPackageFilePath, String licenseFilePath, String filterName, int filterIcon, String packageId) {
        this.assetPackageFilePath = assetPackageFilePath;
        this.licenseFilePath = licenseFilePath;
        this.filterName = filterName;
        this.filterIcon = filterIcon;
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getAssetPackageFilePath() {
        return assetPackageFilePath;
    }

    public void setAssetPackageFilePath(String assetPackageFilePath) {
        this.assetPackageFilePath = assetPackageFilePath;
    }

    public String getLicenseFilePath() {
        return licenseFilePath;
    }

    public void setLicenseFilePath(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }
}
