package com.tencent.klevin.download.core;

/**
 * Where a DownloadTask stands.
 */
public enum DownloadState {
  PENDING, DOWNLOADING, PAUSED, COMPLETED, FAILED
}
