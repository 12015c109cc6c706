/*
 * Declares a class with no fields or methods in this package.
 */
package org.cocos2dx.lua.googleAdmob;

public class GoogleAdmobSdk {

}
