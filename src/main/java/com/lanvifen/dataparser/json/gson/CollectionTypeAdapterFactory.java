/*
 * Exposes Gson's internal collection adapter factory under this package; create passes each call
 * to it unchanged, so non-Collection types get null as they would from Gson's factory.
 */
package com.lanvifen.dataparser.json.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

/**
 * Handles Collection types by handing them to Gson's own collection factory.
 */
public class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    private final TypeAdapterFactory delegate;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        // The ConstructorConstructor decides how a collection instance is made while reading.
        delegate = new com.google.gson.internal.bind.CollectionTypeAdapterFactory(constructorConstructor);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return delegate.create(gson, type);
    }
}
