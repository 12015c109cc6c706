/*
 * Contract for a downloader: set it up with options, start plain or APK downloads, look up tasks
 * by URL and register update listeners.
 */
package com.tencent.klevin.download.core;

import android.content.Context;

import java.util.List;

public interface DownloadManager {

  DownloadTask getTask(String url);

  List<DownloadTask> getAllTasks();

  void init(Context context, DownloadOptions options);

  void download(Context context, String url);

  void downloadApk(ApkDownloadInfo task);

  void addListener(DownloadListener listener);

  void removeListener(DownloadListener listener);
}
