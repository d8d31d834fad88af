package com.ralvinex.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON arrays to beans.
 */
public final class JsonUtils {

    /**
     * Turns a JSON array of objects into beans of type: each bean is made with its no-argument
     * constructor and each of its String fields gets the value of the key of the same name (as
     * text; absent keys and JSON null leave the field null). Text that is not a JSON array gives
     * an empty array.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> type) {
        JSONArray array;
        try {
            // null becomes empty text, which JSONArray rejects, so null also gives an empty array.
            array = new JSONArray(json == null ? "" : json);
        } catch (JSONException e) {
            return (T[]) Array.newInstance(type, 0);
        }
        // The result has the same length as the input. An entry that is not an object still gets a
        // bean, with its fields as the constructor left them.
        T[] result = (T[]) Array.newInstance(type, array.length());
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                T bean = type.newInstance();
                if (item != null) {
                    // Only fields declared in type itself are filled; String fields of
                    // superclasses are left unset.
                    for (Field field : type.getDeclaredFields()) {
                        // isNull is also true for absent keys, so missing and null values both
                        // leave the field untouched.
                        if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
                                || item.isNull(field.getName())) {
                            continue;
                        }
                        field.setAccessible(true);
                        // Other JSON values arrive as text: 12 becomes "12", true becomes "true",
                        // and a nested object becomes its JSON text.
                        field.set(bean, item.get(field.getName()).toString());
                    }
                }
                result[i] = bean;
            }
        } catch (JSONException e) {
            // get is reached only after isNull was false, so the key is present at that point.
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
        }
        return result;
    }
}
