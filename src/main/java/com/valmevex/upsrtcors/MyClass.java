/*
 * Generic holder for one value, used here to wrap web-service request objects.
 */
package com.valmevex.upsrtcors;

public class MyClass<T> {
	public T field;

	public void setField(T t) {
		field = t;
	}

	public T getField() {
		return field;
	}
}
