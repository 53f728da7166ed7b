package com.lanvifen.dataparser.json.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

/**
 * Handles Map types by handing them to Gson's own map factory.
 */
public class MapTypeAdapterFactory implements TypeAdapterFactory {
    private final TypeAdapterFactory delegate;

    /**
     * @param complexMapKeySerialization when true, maps whose keys serialize to arrays or objects
     *     are written as an array of key/value pairs.
     */
    public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor, boolean complexMapKeySerialization) {
        delegate = new com.google.gson.internal.bind.MapTypeAdapterFactory(constructorConstructor, complexMapKeySerialization);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return delegate.create(gson, type);
    }
}
