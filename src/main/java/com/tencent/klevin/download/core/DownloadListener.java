/*
 * Callback that CallbackThread invokes with each dispatched DownloadTask.
 */
package com.tencent.klevin.download.core;

public interface DownloadListener {

  void onTaskUpdate(DownloadTask task);

}
