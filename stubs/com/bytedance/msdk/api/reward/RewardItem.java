// Stand-in for the GroMore ad mediation SDK's reward (an ad service, not rebuilt here).
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
