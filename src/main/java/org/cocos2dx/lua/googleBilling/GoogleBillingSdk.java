/*
 * Declares a class with no fields or methods in this package.
 */
package org.cocos2dx.lua.googleBilling;

public class GoogleBillingSdk {

}
