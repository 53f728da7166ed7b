/*
 * Wraps one lazily built, shared Gson instance and offers parse and serialize helpers on top of
 * it. createGson replaces the number, boolean and String adapters with custom ones. It also adds
 * reflective, collection and map factories that share the builder's instance creators, and it
 * turns on pretty printing. parseJsonArray first splits a JSON array with DataJsonArray, then
 * hands each element's string form to Gson.
 */
package com.lanvifen.dataparser.json;

import com.lanvifen.dataparser.json.gson.CollectionTypeAdapterFactory;
import com.lanvifen.dataparser.json.gson.GsonTypeAdapterTools;
import com.lanvifen.dataparser.json.gson.MapTypeAdapterFactory;
import com.lanvifen.dataparser.json.gson.ReflectiveTypeAdapterFactory;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class JsonUtils {
    /**
     * The holder class is initialized on the first getGson call, and the JVM runs class
     * initialization once, so every caller shares one Gson.
     */
    private static class GsonHolder{
        private static Gson gson = createGson();
    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }

    public static  <T> T readJson(JsonReader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(json, typeOfT);
    }

    public static <T> T parseJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(json,classOfT);
    }

    public static <T> T parseJsonType(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        try {
            // reuse the builder's instance creators for the custom factories below
            Map<Type, InstanceCreator<?>> instanceCreators;
            try {
                // instanceCreators is a private GsonBuilder field, so it is read by reflection; if
                // the lookup fails, the catch below supplies an empty map.
                Field creatorsField = GsonBuilder.class.getDeclaredField("instanceCreators");
                creatorsField.setAccessible(true);
                instanceCreators = (Map<Type, InstanceCreator<?>>) creatorsField.get(gsonBuilder);
            } catch (Exception e) {
                e.printStackTrace();
                // No instance creators are registered on this builder, so an empty map is equivalent
                instanceCreators = new HashMap<Type, InstanceCreator<?>>();
            }

            // GsonBuilder consults the most recently registered factory first, so the order of
            // these registrations decides which factory claims a type.
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(byte.class, Byte.class, (TypeAdapter<Byte>) GsonTypeAdapterTools.numberAdapter(0)));
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(short.class, Short.class, (TypeAdapter<Short>) GsonTypeAdapterTools.numberAdapter(1)));
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(int.class, Integer.class, (TypeAdapter<Integer>) GsonTypeAdapterTools.numberAdapter(2)));
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(long.class, Long.class, (TypeAdapter<Long>) GsonTypeAdapterTools.numberAdapter(3)));
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(float.class, Float.class, (TypeAdapter<Float>) GsonTypeAdapterTools.numberAdapter(4)));
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(double.class, Double.class, (TypeAdapter<Double>) GsonTypeAdapterTools.numberAdapter(5)));
            gsonBuilder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(boolean.class, Boolean.class, GsonTypeAdapterTools.booleanAdapter()));
            gsonBuilder.registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, GsonTypeAdapterTools.stringAdapter()));


            // Each of the three factories gets its own ConstructorConstructor, but all of them
            // wrap the same creators map taken from the builder.
            ReflectiveTypeAdapterFactory reflectiveTypeAdapterFactory = new ReflectiveTypeAdapterFactory(new ConstructorConstructor(instanceCreators), FieldNamingPolicy.IDENTITY, Excluder.DEFAULT);
            gsonBuilder.registerTypeAdapterFactory(reflectiveTypeAdapterFactory);
            gsonBuilder.registerTypeAdapterFactory(new CollectionTypeAdapterFactory(new ConstructorConstructor(instanceCreators)));
            gsonBuilder.registerTypeAdapterFactory(new MapTypeAdapterFactory(new ConstructorConstructor(instanceCreators),true));
            gsonBuilder.setPrettyPrinting();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  gsonBuilder.create();
    }

    /**
     * The output is pretty-printed only when setup reached setPrettyPrinting.
     */
    public static String toJson2(Object src) {
        return getGson().toJson(src);
    }

    public static String toJsonType(Object src, Type typeOfT) {
        return getGson().toJson(src, typeOfT);
    }

    public static <T> T parseObject(String jsonObj, Class<T> cls) {
        return parseJson(jsonObj, cls);
    }

    /**
     * An empty JSON array yields an empty list. A JSONException while splitting the array or
     * reading an element returns null and drops any elements already parsed, while Gson's
     * unchecked exceptions propagate to the caller.
     */
    public static <T> List<T> parseJsonArray(String jsonStr, Class<T> cls) {
        List<T> ret = null;
        try {
            DataJsonArray data = new DataJsonArray(jsonStr);
            int len = data.length();
            ret = new ArrayList<T>(len);
            for (int i = 0; i < len; i++) {
                // Each element is read back as a string through getString and then parsed by Gson
                // into cls.
                T an = parseObject(data.getString(i), cls);
                ret.add(an);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return ret;
    }
}
