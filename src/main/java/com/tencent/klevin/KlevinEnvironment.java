package com.tencent.klevin;

import java.io.File;

/**
 * The library's settings. init must run before the download core is used: CacheManager reads the
 * cache directory once, when it first loads.
 */
public class KlevinEnvironment {
  private static Config config;

  public static void init(File cacheDir) {
    config = new Config(cacheDir);
  }

  public static Config getConfig() {
    return config;
  }

  public static final class Config {
    private final File cacheDir;

    private Config(File cacheDir) {
      this.cacheDir = cacheDir;
    }

    public File getCacheDir() {
      return cacheDir;
    }
  }
}
