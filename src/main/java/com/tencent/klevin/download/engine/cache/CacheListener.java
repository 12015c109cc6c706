package com.tencent.klevin.download.engine.cache;

/**
 * Told of downloaded files, so that a cache directory stays within its limit.
 */
public interface CacheListener {

  void onFileAdded(String filePath);

  /**
   * True when newSize bytes fit in directory, after evicting cached files if needed.
   */
  boolean ensureSpace(String directory, long newSize);
}
