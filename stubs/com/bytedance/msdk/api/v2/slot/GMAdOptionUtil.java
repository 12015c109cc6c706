// Stand-in for the GroMore ad mediation SDK's slot option helper (an ad service, not rebuilt
// here): the per-network options are taken and not used.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static SlotOption.Builder getGMAdSlotGDTOption() {
        return new SlotOption.Builder();
    }

    public static SlotOption.Builder getGMAdSlotBaiduOption() {
        return new SlotOption.Builder();
    }

    public static class SlotOption {
        public static class Builder {
            public SlotOption build() {
                return new SlotOption();
            }
        }
    }
}
