package com.tencent.klevin.download.core;

import java.io.File;
import java.util.Comparator;

/**
 * Orders a cache's file paths oldest first, so that the head of the list is evicted first.
 */
class CacheFileComparator implements Comparator<String> {
  /**
   * The cache's paths are absolute, so nothing more of the cache is needed.
   */
  CacheFileComparator(CacheManager.BaseCache cache) {
  }

  @Override
  public int compare(String a, String b) {
    return Long.compare(new File(a).lastModified(), new File(b).lastModified());
  }
}
