/*
 * getArray, getDynamic, getType and keySetIterator throw UnsupportedOperationException in this
 * stub, whereas React Native's ReadableNativeMap returns the array, the dynamic, the type or a key
 * iterator.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's ReadableNativeMap, which rests on the JNI library of the host app's
 * JS bridge and can't load on a JVM. Backed by a plain map; numbers are kept as JS keeps them,
 * as Double. Fill it through WritableNativeMap, as JS hands a map to a module.
 */
public class ReadableNativeMap implements ReadableMap {
    protected final HashMap<String, Object> values = new HashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        throw new UnsupportedOperationException("arrays are not kept");
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) values.get(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        throw new UnsupportedOperationException("dynamics are not kept");
    }

    @Override
    public ReadableType getType(String name) {
        throw new UnsupportedOperationException("types are not kept");
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        throw new UnsupportedOperationException("use toHashMap");
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
