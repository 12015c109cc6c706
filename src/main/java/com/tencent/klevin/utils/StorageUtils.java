package com.tencent.klevin.utils;

import android.os.StatFs;

import com.tencent.klevin.KlevinEnvironment;

import java.io.File;

public class StorageUtils {

  /**
   * Bytes of all files below dir.
   */
  public static long getDirectorySize(File dir) {
    File[] children = dir.listFiles();
    if (children == null) {
      return dir.length();
    }
    long size = 0;
    for (File child : children) {
      size += getDirectorySize(child);
    }
    return size;
  }

  /**
   * Size of the file system that holds dir.
   */
  public static long getTotalSpace(File dir) {
    return new StatFs(dir.getAbsolutePath()).getTotalBytes();
  }

  /**
   * Free bytes on the file system of the cache directory.
   */
  public static long getAvailableBytes() {
    return new StatFs(KlevinEnvironment.getConfig().getCacheDir().getAbsolutePath()).getAvailableBytes();
  }

  /**
   * Deletes a file, or a directory with everything in it.
   */
  public static boolean deleteFile(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteFile(child);
      }
    }
    return file.delete();
  }
}
