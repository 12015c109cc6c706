package org.cocos2dx.lua.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the expansion files once the licence check allows it; the downloader base class does
 * the work.
 */
public class SampleDownloaderService extends DownloaderService {
    // Google Play 后台提供的应用许可公钥
    private static final String BASE64_PUBLIC_KEY = "YOUR_LVL_PUBLIC_KEY";

    // 许可缓存加密用的盐
    private static final byte[] SALT = new byte[] {
            7, -23, 61, 4, -88, 19, 102, -5, 33, -71, 12, 90, -46, 27, 8, -119, 55, -2, 73, -30
    };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return SampleAlarmReceiver.class.getName();
    }
}
