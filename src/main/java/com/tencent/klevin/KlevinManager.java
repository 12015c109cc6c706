package com.tencent.klevin;

import android.util.Log;

public class KlevinManager {

  /**
   * Reports an error that the library caught and went on from, such as a listener that threw.
   */
  public static void reportException(Throwable e) {
    Log.e("Klevin", "caught exception", e);
  }
}
