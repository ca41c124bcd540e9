/*
 * Single-method contract for switching an implementer's loading state; the Boolean is boxed, so
 * null can be passed.
 */
package com.garradex.interfaces;

public interface Loading {

	public void setLoading(Boolean load);
}
