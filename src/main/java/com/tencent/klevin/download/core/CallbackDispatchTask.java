/*
 * Runnable that CallbackThread posts to run one dispatch for a task; any Throwable is reported
 * instead of reaching the looper.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;

class CallbackDispatchTask implements Runnable {
  final CallbackThread thread;
  final DownloadTask task;

  CallbackDispatchTask(CallbackThread thread, DownloadTask task) {
    this.thread = thread;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      thread.dispatch(task);
    } catch (Throwable e) {
      KlevinManager.reportException(e);
    }
  }
}
