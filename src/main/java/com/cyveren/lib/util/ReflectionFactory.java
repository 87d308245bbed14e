/*
 * Makes a bean through its no-argument constructor and fills each public, non-static field from
 * the JSON member of the same name, converting strings, numbers, lists and nested objects.
 */
package com.cyveren.lib.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * Builds a bean from JSON: each public field takes the member of the same name.
 */
public class ReflectionFactory {

	public static Object create(JSONObject json, Class<?> cls) throws Exception {
		Object bean = cls.getDeclaredConstructor().newInstance();
		for (Field f : cls.getFields()) {
			// isNull is true for a missing member and for JSON null, so such fields keep their
			// constructor value.
			if (Modifier.isStatic(f.getModifiers()) || json.isNull(f.getName()))
				continue;
			Object value = json.get(f.getName());
			Class<?> type = f.getType();
			if (type == ArrayList.class) {
				// Lists use the field's declared element type, e.g. ArrayList<Recipe> gives
				// Recipe, and each element is converted on its own.
				Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
				JSONArray array = (JSONArray) value;
				ArrayList<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++)
					list.add(convert(array.get(i), item));
				f.set(bean, list);
			} else {
				f.set(bean, convert(value, type));
			}
		}
		return bean;
	}

	private static Object convert(Object value, Class<?> type) throws Exception {
		if (type == String.class)
			return value.toString();
		if (type == int.class || type == Integer.class)
			return ((Number) value).intValue();
		if (type == long.class || type == Long.class)
			return ((Number) value).longValue();
		if (type == double.class || type == Double.class)
			return ((Number) value).doubleValue();
		if (type == boolean.class || type == Boolean.class)
			return value;
		// Any other type is taken to be a JSON object and built by a recursive create.
		return create((JSONObject) value, type);
	}
}
