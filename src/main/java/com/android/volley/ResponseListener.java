/*
 * Combines Volley's success and error callbacks so one object handles both.
 */
package com.android.volley;

public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
