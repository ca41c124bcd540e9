/*
 * Declares an empty class with no fields or behaviour.
 */
package com.garradex.utils;

public class ErrorHandler {
}
