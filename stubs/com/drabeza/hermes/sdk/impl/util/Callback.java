// Stand-in for the Hermes SDK's callback type.
package com.drabeza.hermes.sdk.impl.util;

public interface Callback<T> {

	void callback(T result, Throwable error);
}
