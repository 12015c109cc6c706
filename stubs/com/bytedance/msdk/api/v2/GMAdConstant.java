// Stand-in for the GroMore ad mediation SDK's constants (an ad service, not rebuilt here).
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum ADULT_STATE { AGE_ADULT }
}
