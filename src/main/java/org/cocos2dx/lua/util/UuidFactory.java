/*
 * Produces one device UUID per installation and caches it in a static field and in a private
 * preferences file. The constructor resolves it once: it reuses a stored value, or else derives
 * one from ANDROID_ID, then from the telephony device id, and falls back to a random UUID, saving
 * the result; getDeviceUuid returns the cached value.
 */
package org.cocos2dx.lua.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.cocos2dx.lua.AppActivity;

public class UuidFactory {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static volatile UUID uuid;

    public UuidFactory() {
        // Double-checked locking on the volatile field keeps concurrent first constructions from
        // computing and saving different ids.
        if (UuidFactory.uuid == null) {
            synchronized (UuidFactory.class) {
                if (UuidFactory.uuid == null) {
                    final SharedPreferences prefs = AppActivity.pActivity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);

                    if (id != null) {
                        //使用预先存在的GUID
                        UuidFactory.uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(AppActivity.pActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        //使用ANDROID_ID作为种子来产生UUID,并保存它在SharedPreferences
                        try {
                            // nameUUIDFromBytes returns the same UUID for the same input, so the
                            // id can be rebuilt if the preferences are cleared; one specific
                            // ANDROID_ID value is excluded and falls through to the device id.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                UuidFactory.uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) AppActivity.pActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                UuidFactory.uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // commit() writes synchronously, so the id is stored before the
                        // constructor returns.
                        prefs.edit().putString(PREFS_DEVICE_ID, UuidFactory.uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return UuidFactory.uuid;
    }
}
