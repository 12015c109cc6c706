/*
 * Parcelable.Creator behind ApkDownloadInfo.CREATOR: it rebuilds instances through the
 * Parcel-reading constructor and allocates typed arrays.
 */
package com.tencent.klevin.download.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ApkInfoCreator implements Parcelable.Creator<ApkDownloadInfo> {

  @Override
  public ApkDownloadInfo createFromParcel(Parcel source) {
    return new ApkDownloadInfo(source);
  }

  @Override
  public ApkDownloadInfo[] newArray(int size) {
    return new ApkDownloadInfo[size];
  }
}
