package org.cocos2dx.lua.base;

/**
 * A Lua script error, reported to crash reporting with the Lua text as its message.
 */
public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
