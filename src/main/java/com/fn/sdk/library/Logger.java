package com.fn.sdk.library;

/**
 * Another name of {@link AdLog}.
 */
public class Logger extends AdLog {
}
