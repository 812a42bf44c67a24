package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableNativeMap (see ReadableNativeMap): the maps that the
 * modules send to JS, and the maps that the example and the tests send as JS would.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // Throws here, whereas React Native's WritableNativeMap stores the array under the key.
        throw new UnsupportedOperationException("arrays are not kept");
    }

    @Override
    public void putMap(String key, WritableMap value) {
        values.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        values.putAll(source.toHashMap());
    }
}
