package com.fn.sdk.library;

/**
 * Another name of {@link ErrorInfo}.
 */
public class AdErrorFactory extends ErrorInfo {
}
