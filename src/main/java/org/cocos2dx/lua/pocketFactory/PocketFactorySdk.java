/*
 * Groups static entry points that take the game activity for setup and an ad id string for loading
 * and playing an ad.
 */
package org.cocos2dx.lua.pocketFactory;

import org.cocos2dx.lua.AppActivity;

public class PocketFactorySdk {
    private static AppActivity pActivity;
    public static void init(AppActivity activity){
    }

    public static void loadAd(final String id){
    }

    public static void playAd(final String id){
    }
}
