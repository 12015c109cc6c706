/*
 * Immutable download settings made through Builder.
 */
package com.tencent.klevin.download.core;

public class DownloadOptions {

  public static final class Builder {

    /**
     * Unset values keep these defaults: resume on, forced re-download off. build copies both flags
     * into final fields, so later builder changes leave built options alone.
     */
    boolean enableResume = true;
    boolean forceRedownload;

    public Builder setEnableResume(boolean enableResume) {
      this.enableResume = enableResume;
      return this;
    }
    public Builder setForceRedownload(boolean forceRedownload) {
      this.forceRedownload = forceRedownload;
      return this;
    }

    public DownloadOptions build() {
      return new DownloadOptions(enableResume, forceRedownload);
    }
  }

  public final boolean enableResume;
  public final boolean forceRedownload;

  private DownloadOptions(boolean enableResume, boolean forceRedownload) {
    this.enableResume = enableResume;
    this.forceRedownload = forceRedownload;
  }
}
