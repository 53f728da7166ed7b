package com.lanvifen.dataparser.json.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Binds plain objects field by field by handing them to Gson's own reflective factory.
 */
public class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final TypeAdapterFactory delegate;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingPolicy fieldNamingPolicy, Excluder excluder) {
        delegate = new com.google.gson.internal.bind.ReflectiveTypeAdapterFactory(constructorConstructor, fieldNamingPolicy, excluder,
                new JsonAdapterAnnotationTypeAdapterFactory(constructorConstructor));
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // GsonBuilder asks factories registered later first, so this one comes before the String,
        // number and boolean factories and Gson's built-in ones. It only takes the types that the
        // factories after it would bind reflectively; others (String, boxed numbers, enums, ...)
        // are left to them.
        TypeAdapter<T> next = gson.getDelegateAdapter(this, type);
        if (!(next instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter)) {
            return null;
        }
        return delegate.create(gson, type);
    }
}
