// Stand-in for the Cocos2d-x Lua bridge (a host, not rebuilt here): there is no Lua VM, so it logs
// what the Lua function would receive, under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
