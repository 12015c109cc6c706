/*
 * Single background HandlerThread that delivers task updates to listeners in the order they are
 * posted. post queues a CallbackDispatchTask on this thread's looper. dispatch copies the listener
 * list under its lock and notifies the copy outside the lock, so a listener may add or remove
 * listeners during its callback.
 */
package com.tencent.klevin.download.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class CallbackThread extends HandlerThread {

  /**
   * Holder class: the instance is created on the first getInstance call, and class initialisation
   * makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static CallbackThread instance = new CallbackThread();
  }

  private final List<DownloadListener> listeners = new ArrayList<>();
  private final List<DownloadListener> snapshot = new ArrayList<>();

  private CallbackThread() {
    super("down_callback", Process.THREAD_PRIORITY_BACKGROUND);
    // Must come before getLooper, which returns null for a thread that has not started.
    start();
    handler = new Handler(getLooper());
  }

  void dispatch(DownloadTask task) {
    synchronized (listeners) {
      snapshot.clear(); // a listener that threw left the previous copy behind
      snapshot.addAll(listeners);
    }
    notifyListeners(task, snapshot);
    snapshot.clear();
  }

  private void notifyListeners(DownloadTask task, List<DownloadListener> listeners) {
    for (DownloadListener listener : listeners) {
      listener.onTaskUpdate(task);
    }
  }

  public static CallbackThread getInstance() {
    return InstanceHolder.instance;
  }

  private Handler handler;

  /**
   * 多次重复添加会被忽略
   */
  public void addListener(DownloadListener listener) {
    synchronized (listeners) {
      if (listener != null && !listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  public void post(DownloadTask task) {
    CallbackDispatchTask r = new CallbackDispatchTask(this, task);
    handler.post(r);
  }


  public void removeListener(DownloadListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
}
