package com.fn.sdk.library;

/**
 * Base of the SDK's data beans.
 */
public class BaseBean {
}
