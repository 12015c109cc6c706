package com.tencent.klevin.download.core;

/**
 * Trims a cache's directory to its limit, off the caller's thread.
 */
class CacheTrimTask implements Runnable {
  private final CacheManager.BaseCache cache;

  CacheTrimTask(CacheManager.BaseCache cache) {
    this.cache = cache;
  }

  @Override
  public void run() {
    cache.evictOldFiles(cache.directory);
  }
}
