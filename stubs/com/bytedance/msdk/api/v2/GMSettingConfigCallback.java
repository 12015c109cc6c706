// Stand-in for the GroMore ad mediation SDK's config callback (an ad service, not rebuilt here).
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
