/*
 * Declares a public class that has no fields, methods or state.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

public class Dev_SPUtils {
}
