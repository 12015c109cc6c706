/*
 * Carries what is needed to download one APK and to show its app details: source URL, target file
 * name and folder, request headers, a unique id, a compliance flag, the app's name, icon,
 * permission and privacy page URLs, developer, version, update time and package name, a
 * landing-page flag and a scene type. Instances come from the nested Builder and move through a
 * Parcel: writeToParcel flattens the fields, and CREATOR, an ApkInfoCreator, rebuilds them through
 * the Parcel constructor. Both sides depend on one positional field order, since a Parcel stores
 * no field names.
 */
package com.tencent.klevin.download.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Description: 广告下载准备工作
 */
public class ApkDownloadInfo implements Parcelable {

  private String url;
  private String fileName;
  private String folderPath;
  private HashMap<String, String> headers;
  private String uniqueId;
  private boolean needCompliance;
  private String appName; // 应用名称
  private String appIconUrl; // 应用图标
  private String permissionDescUrl; // 权限说明页地址
  private String privacyPolicyUrl; // 隐私政策地址
  private String developer; // 开发者公司
  private String appVersion;
  private String appUpdatetime;
  private String appPackageName;
  private boolean landPage;
  private String downloadSceneType;

  /**
   * Android looks up this static field named CREATOR to rebuild the class from a Parcel.
   */
  public static final Creator<ApkDownloadInfo> CREATOR = new ApkInfoCreator();

  /**
   * Reads values in exactly the order writeToParcel writes them, which differs from the
   * declaration order: the package name comes straight after the compliance flag. Adding, removing
   * or moving a field on one side only shifts every later value into the wrong field.
   */
  protected ApkDownloadInfo(Parcel in) {
    url = in.readString();
    fileName = in.readString();
    folderPath = in.readString();
    // A null map written by writeMap reads back as null, so headers can be null here as well as
    // after Builder.build.
    headers = in.readHashMap(HashMap.class.getClassLoader());
    uniqueId = in.readString();
    // Booleans travel as ints, as Parcel.readBoolean and writeBoolean need API 29 or later.
    needCompliance = in.readInt() != 0;
    appPackageName = in.readString();
    appName = in.readString();
    appIconUrl = in.readString();
    permissionDescUrl = in.readString();
    privacyPolicyUrl = in.readString();
    developer = in.readString();
    appVersion = in.readString();
    appUpdatetime = in.readString();
    landPage = in.readInt() != 0;
    downloadSceneType = in.readString();
  }

  /**
   * Only Builder.build calls this, and values are stored as passed, so the headers map is shared
   * with the builder, not copied.
   */
  private ApkDownloadInfo(
    String url, String fileName, String folderPath, HashMap<String, String> headers, String uniqueId, boolean needCompliance, String appPackageName,
    String appName, String appIconUrl, String permissionDescUrl, String privacyPolicyUrl, String developer, String appVersion, String appUpdatetime,
    boolean isLandPage, String downloadSceneType
  ) {
    this.url = url;
    this.fileName = fileName;
    this.folderPath = folderPath;
    this.headers = headers;
    this.uniqueId = uniqueId;
    this.needCompliance = needCompliance;
    this.appPackageName = appPackageName;
    this.appName = appName;
    this.appIconUrl = appIconUrl;
    this.permissionDescUrl = permissionDescUrl;
    this.privacyPolicyUrl = privacyPolicyUrl;
    this.developer = developer;
    this.appVersion = appVersion;
    this.appUpdatetime = appUpdatetime;
    this.landPage = isLandPage;
    this.downloadSceneType = downloadSceneType;
  }

  public String getAppIconUrl() {
    return appIconUrl;
  }

  public String getAppName() {
    return appName;
  }

  public String getAppUpdatetime() {
    return appUpdatetime;
  }

  public String getAppVersion() {
    return appVersion;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getDeveloper() {
    return developer;
  }

  /**
   * Returns the stored map itself, so changes made through it alter this object; it is null when
   * no headers were ever added.
   */
  public HashMap<String, String> getHeaders() {
    return headers;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFolderPath() {
    return folderPath;
  }

  public String getAppPackageName() {
    return appPackageName;
  }

  public String getPermissionDescUrl() {
    return permissionDescUrl;
  }

  public String getPrivacyPolicyUrl() {
    return privacyPolicyUrl;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public String getUrl() {
    return url;
  }

  public boolean isNeedCompliance() {
    return needCompliance;
  }

  /**
   * Leaves out headers and the package name, so two objects with the same text can still differ in
   * those fields.
   */
  @Override
  public String toString() {
    return "ApkDownloadInfo=["
      + "url=" + url + ", fileName=" + fileName + ", folderPath=" + folderPath
      + ", uniqueId=" + uniqueId + ", needCompliance=" + needCompliance + ", appName=" + appName + ", appIconUrl=" + appIconUrl + ", permissionDescUrl="
      + permissionDescUrl + ", privacyPolicyUrl=" + privacyPolicyUrl + ", developer=" + developer + ", appVersion=" + appVersion + ", appUpdatetime="
      + appUpdatetime + ", isLandPage=" + landPage + ", downloadSceneType=" + downloadSceneType + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(fileName);
    dest.writeString(folderPath);
    dest.writeMap(headers);
    dest.writeString(uniqueId);
    dest.writeInt(needCompliance ? 1 : 0);
    dest.writeString(appPackageName);
    dest.writeString(appName);
    dest.writeString(appIconUrl);
    dest.writeString(permissionDescUrl);
    dest.writeString(privacyPolicyUrl);
    dest.writeString(developer);
    dest.writeString(appVersion);
    dest.writeString(appUpdatetime);
    dest.writeInt(landPage ? 1 : 0);
    dest.writeString(downloadSceneType);
  }

  /**
   * Only the URL is required, through the constructor; every other value is optional, and each
   * setter returns this for chaining. Unset strings stay null and landPage stays false, while
   * needCompliance starts true and downloadSceneType starts as "ad_download". Nothing is
   * validated, and each build call makes a new ApkDownloadInfo from the current values.
   */
  public static final class Builder {

    private String url;
    private String fileName;
    private String folderPath;
    /**
     * Public, unlike the other fields, so callers can assign the map directly instead of going
     * through addHeaders.
     */
    public HashMap<String, String> headers;
    private String uniqueId;
    private boolean needCompliance = true;
    private String appName; // 应用名称
    private String appIconUrl; // 应用图标
    private String permissionDescUrl; // 权限说明页地址
    private String privacyPolicyUrl; // 隐私政策地址
    private String developer; // 开发者公司
    private String appVersion;
    private String appUpdatetime;
    private String appPackageName;
    private boolean landPage;
    private String downloadSceneType = "ad_download";

    public Builder(String url) {
      this.url = url;
    }

    public Builder setAppIconUrl(String appIconUrl) {
      this.appIconUrl = appIconUrl;
      return this;
    }

    /**
     * The first non-null call keeps the given map object itself; later calls copy entries into
     * that same map, so the caller's first map changes too, and a repeated key takes the newest
     * value. Example: adding {a=1} and then {a=2, b=3} leaves the first map as {a=2, b=3}. Once a
     * map is held, the argument must not be null, because putAll reads it.
     */
    public Builder addHeaders(HashMap<String, String> headers) {
      if (this.headers == null) {
        this.headers = headers;
      } else {
        this.headers.putAll(headers);
      }
      return this;
    }

    public Builder setLandPage(boolean landPage) {
      this.landPage = landPage;
      return this;
    }

    public ApkDownloadInfo build() {
      return new ApkDownloadInfo(
        url, fileName, folderPath, headers, uniqueId, needCompliance, appPackageName, appName, appIconUrl,
        permissionDescUrl, privacyPolicyUrl, developer, appVersion, appUpdatetime,
        landPage, downloadSceneType
      );
    }

    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    public Builder setNeedCompliance(boolean needCompliance) {
      this.needCompliance = needCompliance;
      return this;
    }

    public Builder setAppUpdatetime(String appUpdatetime) {
      this.appUpdatetime = appUpdatetime;
      return this;
    }

    public Builder setAppVersion(String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder setDeveloper(String developer) {
      this.developer = developer;
      return this;
    }

    public Builder setDownloadSceneType(String downloadSceneType) {
      this.downloadSceneType = downloadSceneType;
      return this;
    }

    public Builder setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    public Builder setFolderPath(String folderPath) {
      this.folderPath = folderPath;
      return this;
    }

    public Builder setAppPackageName(String appPackageName) {
      this.appPackageName = appPackageName;
      return this;
    }

    public Builder setPermissionDescUrl(String permissionDescUrl) {
      this.permissionDescUrl = permissionDescUrl;
      return this;
    }

    public Builder setPrivacyPolicyUrl(String privacyPolicyUrl) {
      this.privacyPolicyUrl = privacyPolicyUrl;
      return this;
    }

    public Builder setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
      return this;
    }
  }
}
