/*
 * Marker interface for the model classes; it declares no methods.
 */
package com.garradex.model.pojo;

public interface Pojo {

}
