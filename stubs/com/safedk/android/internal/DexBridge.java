/*
 * Stand-in for the SafeDK monitoring library's switch. The system property "safedk.disabled" names
 * the disabled SDKs, comma-separated (for example "com.mintegral.msdk,com.iab.omid.library"); it
 * is read on every call, so a test or a try can switch each SDK.
 */
package com.safedk.android.internal;

import com.safedk.android.analytics.StartTimeStats;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import sun.misc.Unsafe;

public class DexBridge {
    public static boolean isSDKEnabled(String sdk) {
        return !Arrays.asList(System.getProperty("safedk.disabled", "").split(",")).contains(sdk);
    }

    /**
     * @param sdkAndMethod "sdk|method"
     * @return whether the SDK is enabled; the measurement starts only then
     */
    public static boolean startMeasureIfSDKEnabled(String sdkAndMethod) {
        int bar = sdkAndMethod.indexOf('|');
        String sdk = sdkAndMethod.substring(0, bar);
        if (!isSDKEnabled(sdk)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdk, sdkAndMethod.substring(bar + 1));
        return true;
    }

    /**
     * Returns an object of the type named by the descriptor ("Lpkg/Type;") built without running
     * its code: a proxy answering default values for an interface, else an uninitialized instance.
     */
    public static Object generateEmptyObject(String descriptor) {
        try {
            Class<?> type = Class.forName(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'),
                    false, DexBridge.class.getClassLoader());
            if (type.isInterface()) {
                return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "empty " + type.getName();
                        default:
                            Class<?> returnType = method.getReturnType();
                            return returnType.isPrimitive() && returnType != void.class
                                    ? Array.get(Array.newInstance(returnType, 1), 0) : null;
                    }
                });
            }
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return ((Unsafe) field.get(null)).allocateInstance(type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(descriptor, e);
        }
    }
}
