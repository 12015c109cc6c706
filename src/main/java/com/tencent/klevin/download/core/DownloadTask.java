/*
 * Snapshot of one download: source URL, display name, target folder and file name, file size and
 * bytes done, headers, thread count, timeout, retry count, state, status, MIME type and tag.
 * Builder collects the values and build creates the object. Every field but state is final, so
 * only state can change afterwards. getFilePath joins the folder and file name, and isFileExists
 * checks that path on disk.
 */
package com.tencent.klevin.download.core;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public class DownloadTask {

  /**
   * Nothing is validated: unset numbers stay 0 and unset references stay null. The headers map is
   * stored as given, not copied.
   */
  public static final class Builder {

    private String url;
    private String name;
    private String fileName;
    private String folderPath;
    private long fileSize;
    private Map<String, String> headers;
    private int threadCount;
    private long downloadedBytes;
    private long timeoutMillis;
    private int retryCount;
    private DownloadState state;
    private int status;
    private String mimeType;
    private String tag;

    public Builder setStatus(int status) {
      this.status = status;
      return this;
    }

    public Builder setTimeoutMillis(long timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
      return this;
    }

    public Builder setState(DownloadState state) {
      this.state = state;
      return this;
    }

    public Builder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    public Builder setHeaders(Map<String, String> headers) {
      this.headers = headers;
      return this;
    }
    public DownloadTask build() {
      return new DownloadTask(
        url, name, fileName, folderPath, fileSize, headers, threadCount, downloadedBytes, timeoutMillis, retryCount, state,
        status, mimeType, tag
      );
    }

    public Builder setRetryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
    }

    public Builder setFileSize(long fileSize) {
      this.fileSize = fileSize;
      return this;
    }

    public Builder setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    public Builder setThreadCount(int threadCount) {
      this.threadCount = threadCount;
      return this;
    }

    public Builder setDownloadedBytes(long downloadedBytes) {
      this.downloadedBytes = downloadedBytes;
      return this;
    }

    public Builder setFolderPath(String folderPath) {
      this.folderPath = folderPath;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    /**
     * Falls back to the URL when name is null or empty, reading url at the time of the call, so
     * setUrl must come first; when setName is called before it, the name stays null.
     */
    public Builder setName(String name) {
      this.name = TextUtils.isEmpty(name) ? url : name;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

  }

  private DownloadTask(
    String url, String name, String fileName, String folderPath, long fileSize, Map<String, String> headers, int threadCount, long downloadedBytes,
    long timeoutMillis, int retryCount, DownloadState state, int status, String mimeType, String tag
  ) {
    this.url = url;
    this.name = name;
    this.fileName = fileName;
    this.folderPath = folderPath;
    this.fileSize = fileSize;
    this.headers = headers;
    this.threadCount = threadCount;
    this.downloadedBytes = downloadedBytes;
    this.timeoutMillis = timeoutMillis;
    this.retryCount = retryCount;
    this.state = state;
    this.status = status;
    this.mimeType = mimeType;
    this.tag = tag;
  }

  public DownloadState state;
  public final String url;
  public final String name;
  public final String fileName;
  public final String folderPath;
  public final long fileSize;
  public final long downloadedBytes;
  public final int threadCount;
  public final Map<String, String> headers;
  public final long timeoutMillis;
  public final int status;
  public final String mimeType;
  public final String tag;
  public final int retryCount;

  /**
   * An empty folder gives "" whatever the file name. Otherwise the parts join with '/': folder
   * "/sdcard/dl" and file "a.apk" give "/sdcard/dl/a.apk", and a null file name becomes the text
   * "null".
   */
  public String getFilePath() {
    if (TextUtils.isEmpty(folderPath)) {
      return "";
    }
    return folderPath + "/" + fileName;
  }

  /**
   * With an empty folder the path is "", and a File built from "" does not exist, so this returns
   * false.
   */
  public boolean isFileExists() {
    return new File(getFilePath()).exists();
  }
}
