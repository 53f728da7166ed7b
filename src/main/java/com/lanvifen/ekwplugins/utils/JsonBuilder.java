/*
 * Converts Java objects to and from JSON text using a shared Gson instance that tolerates loose
 * input, with org.json and reflection as a fallback when Gson rejects the text. toJsonString and
 * toObject both use that Gson. Its numeric adapters read "" or "null" as zero and turn unparsable
 * numbers into JsonSyntaxException, which toObject catches and hands to toObjectByReflect. That
 * method fills declared fields one at a time through transfer, which recurses for non-primitive
 * field types. toObjectArray splits a JSON array with org.json and parses each element on its own
 * through toObject.
 */
package com.lanvifen.ekwplugins.utils;

import com.lanvifen.ekwplugins.data.ObjectEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Name：com.lanvifen.ekwplugins.utils
 * @Description => 有关JSON的工具类
 */
public class JsonBuilder {

    /**
     * Primitive and boxed forms are registered separately, so fields declared int and fields
     * declared Integer both go through the default-zero adapters. serializeNulls writes null
     * fields as JSON null instead of dropping them. disableHtmlEscaping keeps characters such as <
     * and = literal instead of writing them as unicode escapes.
     */
    private static Gson sJsonUtils = new GsonBuilder()
            .registerTypeAdapter((Type) Integer.class, (Object) new IntegerDefault0Adapter())
            .registerTypeAdapter((Type) int.class, (Object) new IntegerDefault0Adapter())
            .registerTypeAdapter((Type) Double.class, (Object) new DoubleDefault0Adapter())
            .registerTypeAdapter((Type) double.class, (Object) new DoubleDefault0Adapter())
            .registerTypeAdapter((Type) Long.class, (Object) new LongDefault0Adapter())
            .registerTypeAdapter((Type) long.class, (Object) new LongDefault0Adapter())
            .registerTypeAdapter(ObjectEntity.class, new ObjectDefault0Adapter())
            .registerTypeAdapter(List.class, new ListDefault0Adapter())
            .serializeNulls().disableHtmlEscaping().create();

    /**
     * @Description => 将对象转JSON字符串
     */
    public static String toJsonString(Object object){
        return sJsonUtils.toJson(object);
    }

    /**
     * @Description => 字符串转对象
     */
    public static <T>T toObject(String json, Class<T> tClass) {
        try {
            return sJsonUtils.fromJson(json,tClass);
        } catch (JsonSyntaxException e) {
            // A JsonSyntaxException thrown during parsing, including one rethrown by the numeric
            // adapters below, falls back to field-by-field reflection instead of failing.
            return toObjectByReflect(json,tClass);
        }
    }

    public static <T> List<T> toObjectArray(String json, Class<T> tClass) {
        // Texts shorter than three characters, such as "[]" (length 2) or "", cannot hold an
        // element, so an empty list is returned without parsing.
        if(json == null || json.length()<3 || json.toLowerCase().equals("null")) return new ArrayList<>();
        try {
            List<T> list;
            JSONArray jsonArray = new JSONArray(json);int length = jsonArray.length();
            list = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // Each element is turned back into text and parsed separately, so one bad element
                // gets its own reflection fallback without failing the rest.
                list.add(toObject(jsonArray.getString(i),tClass));
            }
            return list;
        } catch (JSONException e) {
            // Any org.json parse failure discards the elements already read, and the method
            // returns an empty list instead.
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * @Description => 通过反射进行映射解析
     */
    private static <T> T toObjectByReflect(String json, Class<T> tClass){
        // getDeclaredFields covers only fields declared in tClass itself, not those inherited from
        // superclasses.
        Field[] fields = tClass.getDeclaredFields();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // This needs an accessible no-argument constructor. If there is none, the exception is
            // caught below and the result is null.
            T t = tClass.newInstance();
            for (Field field : fields) {
                // optString yields "" for a missing key, so absent keys and empty values leave the
                // field at its constructor default.
                if(jsonObject.optString(field.getName()).length()<=0) continue;
                field.setAccessible(true);
                field.set(t,transfer(jsonObject,field.getName(),field.getType()));
            }
            return t;
        } catch (JSONException | IllegalAccessException | InstantiationException e) {
        }
        // Reached after any caught parse, access or instantiation failure, so callers of toObject
        // can receive null.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T transfer(JSONObject jsonObject,String name,Class<T> tClass){
        // Only String and the primitive types are converted directly. The org.json opt methods
        // give 0, false or NaN when a value cannot be coerced.
        if(tClass == String.class){
            return (T) jsonObject.optString(name);
        } else if(tClass == int.class){
            return (T) Integer.valueOf(jsonObject.optInt(name));
        } else if(tClass == long.class){
            return (T) Long.valueOf(jsonObject.optLong(name));
        } else if(tClass == boolean.class){
            return (T) Boolean.valueOf(jsonObject.optBoolean(name));
        } else if(tClass == float.class){
            return (T) Float.valueOf((float)jsonObject.optDouble(name));
        } else if(tClass == double.class){
            return (T) Double.valueOf(jsonObject.optDouble(name));
        } else {
            // Any other field type is treated as a nested JSON object: the value's text is parsed
            // recursively into a new instance of that type.
            return toObjectByReflect(jsonObject.optString(name),tClass);
        }
    }

    /**
     * @Description => 防崩溃解析：int类型
     */
    public static class IntegerDefault0Adapter implements JsonDeserializer<Integer>, JsonSerializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // getAsString reads the value's text, so both "" and the quoted word "null" give 0.
            // Values with no string form throw here, and the catch lets them fall through to
            // getAsInt.
            try {
                if (json.getAsString().equals("")
                        || json.getAsString().equals("null")) {
                    return 0;
                }
            } catch (Exception ignored) {
            }
            try {
                // Example: {"age":"12"} gives 12. {"age":"abc"} throws NumberFormatException,
                // which is rethrown below, and toObject then redoes the whole object by
                // reflection, where optInt gives 0.
                return json.getAsInt();
            } catch (NumberFormatException e) {
                // Rethrown as JsonSyntaxException so that toObject can catch it and switch to
                // reflection.
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc,
                                         JsonSerializationContext context) {
            // Boxed values are written as plain JSON numbers.
            return new JsonPrimitive(src);
        }

    }

    /**
     * @Description => 防崩溃解析：double类型
     */
    public static class DoubleDefault0Adapter implements JsonDeserializer<Double>, JsonSerializer<Double> {
        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Same empty and "null" rule as the int adapter, giving 0.0.
            try {
                if (json.getAsString().equals("")
                        || json.getAsString().equals("null")) {
                    return 0.0;
                }
            } catch (Exception ignored) {
            }
            try {
                // Unparsable text is rethrown as JsonSyntaxException so that toObject switches to
                // reflection.
                return json.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Double src, Type typeOfSrc,
                                         JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * @Description => 防崩溃解析：long类型
     */
    public static class LongDefault0Adapter implements JsonDeserializer<Long>, JsonSerializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // Same empty and "null" rule, giving 0L.
                if (json.getAsString().equals("")
                        || json.getAsString().equals("null")) {
                    return 0L;
                }
            } catch (Exception ignored) {
            }
            try {
                return json.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc,
                                         JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * @Name：com.lanvifen.ekwplugins.utils
     * @Description => 防崩溃解析：list类型
     */
    public static class ListDefault0Adapter implements JsonDeserializer<List<?>>{

        @SuppressWarnings("unchecked")
        @Override
        public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any value that is not an array, such as an object or a string, becomes
            // Collections.emptyList, which is immutable, so adding to it throws
            // UnsupportedOperationException.
            if(json.isJsonArray()){
                JsonArray jsonArray = json.getAsJsonArray();
                // The element type comes from the first generic argument: for a field declared
                // List<ObjectEntity> it is ObjectEntity.
                Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                List list = new ArrayList();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // context.deserialize uses the same configured Gson, so the numeric and
                    // ObjectEntity adapters also apply to each element.
                    Object object = context.deserialize(jsonArray.get(i),type);
                    list.add(object);
                }
                return list;
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * @Description => 自定义反序列化
     */
    public static class ObjectDefault0Adapter implements JsonDeserializer<ObjectEntity>{
        @Override
        public ObjectEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if(json.isJsonObject()){
                // A plain Gson reads the object: sJsonUtils would hand it back to this adapter.
                return new Gson().fromJson(json.getAsJsonObject(), ObjectEntity.class);
            }
            // Arrays and primitives given where an ObjectEntity is expected yield null instead of
            // a parse error.
            return null;
        }
    }
}
