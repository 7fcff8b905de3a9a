package com.fn.sdk.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Base of every channel adapter. The channel SDK's classes are looked up by name, so a missing SDK
 * is reported as an error instead of breaking the app.
 */
public abstract class AdTask<T extends AdTask<T>> {
    public AdReporter reporter;

    public abstract T init();

    public abstract T exec();

    public abstract T show();

    @SuppressWarnings("unchecked")
    public T setReporter(AdReporter reporter) {
        this.reporter = reporter;
        return (T) this;
    }

    public Constructor<?> getInstanceConstructor(String className, Class<?>... types) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(types);
    }

    public Method getStaticMethod(String className, String name, Class<?>... types) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getMethod(name, types);
    }
}
