// Stand-in for the GroMore ad mediation SDK's GDT options (an ad service, not rebuilt here):
// taken and not used.
package com.bytedance.msdk.api.v2;

public class GMGdtOption {
    public static class Builder {
        public Builder setWxInstalled(boolean wxInstalled) {
            return this;
        }

        public Builder setOpensdkVer(String opensdkVer) {
            return this;
        }

        public Builder setSupportH265(boolean supportH265) {
            return this;
        }

        public Builder setSupportSplashZoomout(boolean supportSplashZoomout) {
            return this;
        }

        public GMGdtOption build() {
            return new GMGdtOption();
        }
    }
}
