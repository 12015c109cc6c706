/*
 * Keeps the SDK cache directory within a size limit. Construction registers one SizeLimitedCache
 * keyed by that directory's absolute path, with a limit derived from the volume size. It then
 * scans the existing files into the cache's eviction list, sorts the list and queues a trim on a
 * single background thread. As a CacheListener, onFileAdded puts a new file at the tail and evicts
 * from the head while the directory is too big, and ensureSpace deletes listed files until enough
 * space is free. A path reaches a cache only when its parent directory string equals the key
 * exactly.
 */
package com.tencent.klevin.download.core;

import android.os.Build;
import android.os.StatFs;

import com.tencent.klevin.KlevinEnvironment;
import com.tencent.klevin.download.engine.cache.CacheListener;
import com.tencent.klevin.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheManager implements CacheListener {

  private static final String cacheRoot = KlevinEnvironment.getConfig().getCacheDir().getAbsolutePath();

  private final HashMap<String, BaseCache> caches = new HashMap<>(2);

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public CacheManager() {
    initCaches();
  }


  /**
   * 根据存储空间大小计算使用的空间大小
   */
  private long calcLimitBytes(File directory, long preferred, long min, int divisor) {
    // Starts at min so that a StatFs failure still yields min. The volume's total bytes divided by
    // divisor are clamped to the range from min to preferred, and min wins if it exceeds
    // preferred. With initCaches' values (5 GiB, 3 GiB, 50), a 500 GiB volume gives 10 GiB, capped
    // to 5 GiB, while a 200 GiB volume keeps 4 GiB.
    long sz = min;
    try {
      StatFs statFs = new StatFs(directory.getAbsolutePath());
      long numBlocks = 0;
      long blockSize = 0;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        numBlocks = statFs.getBlockCount();
        blockSize = statFs.getBlockSize();
      } else {
        numBlocks = statFs.getBlockCountLong();
        blockSize = statFs.getBlockSizeLong();
      }
      // divisor must not be 0. With 64 GiB total and 50, the result is about
      // 1.3 GiB.
      sz = numBlocks * blockSize / divisor;
    } catch (IllegalArgumentException e) {
      // 无法读取存储信息时使用最小值
    }
    return Math.max(Math.min(sz, preferred), min);
  }

  private void initCaches() {
    caches.put(cacheRoot, new SizeLimitedCache(cacheRoot, calcLimitBytes(KlevinEnvironment.getConfig().getCacheDir(), 5 * 1024 * 1024 * 1024L, 3 * 1024 * 1024 * 1024L, 50)));
    for (Map.Entry<String, BaseCache> entry : caches.entrySet()) {
      entry.getValue().scanFiles();
    }
  }


  @Override
  public synchronized void onFileAdded(String filePath) {
    // The key is the text before the last '/', so filePath must contain one; otherwise
    // substring(0, -1) throws.
    String key = filePath.substring(0, filePath.lastIndexOf("/"));
    BaseCache cache = caches.get(key);
    if (cache != null) {
      cache.addFile(filePath);
    }
  }

  @Override
  public boolean ensureSpace(String directory, long newSize) {
    BaseCache cache = caches.get(directory);
    if (cache != null) {
      return cache.ensureFreeSpace(newSize);
    } else {
      // 如果目录不在管理路径里，则忽略这部分数据
      return true;
    }
  }

  abstract class BaseCache {

    public BaseCache(String directory, long limitBytes) {
      this.limitBytes = limitBytes;
      this.directory = directory;
    }

    abstract boolean ensureFreeSpace(long newSize);

    protected LinkedList<String> files = new LinkedList<>();

    protected long limitBytes;

    protected String directory;

    abstract long getMaxSize();

    abstract long getReservedBytes();

    /**
     * Deletes from the head of the list while the directory exceeds getMaxSize and its total space
     * exceeds getReservedBytes. When the list runs out, removeFirst throws NoSuchElementException,
     * which the catch absorbs, and the loop ends.
     */
    public synchronized void evictOldFiles(String directory) {

      String oldFilePath = null;
      File targetDir = new File(directory);
      try {
        while (StorageUtils.getDirectorySize(targetDir) > getMaxSize()
          && StorageUtils.getTotalSpace(targetDir) > getReservedBytes()) {
          oldFilePath = files.removeFirst();
          if (oldFilePath != null) {
            StorageUtils.deleteFile(new File(oldFilePath));
          } else {
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Missing files are skipped. A file already in the list moves to the tail, so a re-added file
     * is evicted last.
     */
    public synchronized void addFile(String filePath) {
      File f = new File(filePath);
      if (!f.exists()) {
        return;
      }
      if (files.contains(filePath)) {
        files.remove(filePath);
      }
      files.add(filePath);
      evictOldFiles(filePath.substring(0, filePath.lastIndexOf("/")));
    }

    public void scanFiles() {
      try {
        File targetDir = new File(directory);
        File[] oldFiles = targetDir.listFiles();
        for (File item : oldFiles) {
          files.add(item.getAbsolutePath());
        }
        Collections.sort(files, new CacheFileComparator(this));
        executor.execute(new CacheTrimTask(this));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private class SizeLimitedCache extends BaseCache {

    public SizeLimitedCache(String directory, long limitBytes) {
      super(directory, limitBytes);
    }

    @Override
    public long getMaxSize() {
      // The smaller of the configured limit and the space free right now; with a 3 GiB limit and 1
      // GiB free, eviction aims for 1 GiB.
      return Math.min(limitBytes, StorageUtils.getAvailableBytes());
    }

    @Override
    public synchronized boolean ensureFreeSpace(long newSize) {
      // Free space must strictly exceed newSize. Otherwise listed files are deleted, and leave the
      // list, in list order until it does.
      for (Iterator<String> victims = files.iterator(); victims.hasNext(); ) {
        if (StorageUtils.getAvailableBytes() > newSize) {
          return true;
        }
        File f = new File(victims.next());
        StorageUtils.deleteFile(f);
        victims.remove();
      }
      // Reached with an empty list, or once every listed file is deleted: the last deletion may
      // have freed enough.
      return StorageUtils.getAvailableBytes() > newSize;
    }

    @Override
    public long getReservedBytes() {
      return 2;
    }
  }

}
