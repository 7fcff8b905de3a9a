package com.fn.sdk.library;

/**
 * Another name of {@link AdLog}.
 */
public class DebugLogger extends AdLog {
}
