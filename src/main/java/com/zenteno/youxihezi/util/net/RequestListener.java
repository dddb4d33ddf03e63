/*
 * Receives either a parsed reply object or an error text from the request helpers.
 */
package com.zenteno.youxihezi.util.net;

public interface RequestListener {

	public void onSuccess(Object o);

	public void onFailure(String errorMsg);
}
