package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps JSON onto models by field reflection. Only the fields the model class itself declares are
 * set (not those of a superclass), directly and not through setters, matched by name. Static,
 * final and {@link Ignore} fields are skipped. String fields take any JSON value as text, List
 * fields take a JSON array of the element type, and {@link InstanceModel} fields take a nested
 * object. Keys that are missing or null leave the field as the model initialised it.
 */
public class HHModelUtils {

	/**
	 * The model in resultKey of a response like {"code":..,"result":{...}}; null when the json
	 * does not parse or holds no object under resultKey.
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> clazz, String json, boolean flag) {
		try {
			JSONObject root = new JSONObject(json);
			JSONObject result = root.optJSONObject(resultKey);
			if (result == null) {
				return null;
			}
			return toModel(clazz, result);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The models in resultKey of a response like {"code":..,"result":[...]}; null when the json
	 * does not parse, an empty list when resultKey holds no array (e.g. a no-data answer).
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> clazz, String json, boolean flag) {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray result = root.optJSONArray(resultKey);
			List<T> list = new ArrayList<>();
			if (result != null) {
				fillList(list, clazz, result);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The model for a whole JSON object (no code/result wrapper). Throws when the json does not
	 * parse or the model cannot be built.
	 */
	public static <T> T setModelValues(Class<T> clazz, String json, boolean flag) throws JSONException {
		return toModel(clazz, new JSONObject(json));
	}

	private static <T> T toModel(Class<T> clazz, JSONObject object) throws JSONException {
		T model;
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			model = constructor.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName() + ": " + e);
		}
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
					|| field.isAnnotationPresent(Ignore.class)) {
				continue;
			}
			String key = field.getName();
			if (!object.has(key) || object.isNull(key)) {
				continue;
			}
			Object value = object.get(key);
			Object fieldValue = toFieldValue(field, value);
			if (fieldValue == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(model, fieldValue);
			} catch (IllegalAccessException e) {
				throw new JSONException("cannot set " + key + ": " + e);
			}
		}
		return model;
	}

	/**
	 * The value to store in field for the JSON value, or null to leave the field alone.
	 */
	private static Object toFieldValue(Field field, Object value) throws JSONException {
		Class<?> type = field.getType();
		if (type == String.class) {
			return value.toString();
		}
		if (field.isAnnotationPresent(InstanceModel.class)) {
			return value instanceof JSONObject ? toModel(type, (JSONObject) value) : null;
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray) || !type.isAssignableFrom(ArrayList.class)) {
				return null;
			}
			Class<?> elementType = getElementType(field.getGenericType());
			if (elementType == null) {
				return null;
			}
			List<Object> list = new ArrayList<>();
			fillList(list, elementType, (JSONArray) value);
			return list;
		}
		String text = value.toString();
		try {
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text.trim());
			}
			if (type == long.class || type == Long.class) {
				return Long.valueOf(text.trim());
			}
			if (type == double.class || type == Double.class) {
				return Double.valueOf(text.trim());
			}
			if (type == float.class || type == Float.class) {
				return Float.valueOf(text.trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == boolean.class || type == Boolean.class) {
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		return null;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void fillList(List list, Class<?> clazz, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.isNull(i)) {
				continue;
			}
			Object item = array.get(i);
			if (clazz == String.class) {
				list.add(item.toString());
			} else if (item instanceof JSONObject) {
				list.add(toModel(clazz, (JSONObject) item));
			}
		}
	}

	private static Class<?> getElementType(Type genericType) {
		if (genericType instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
			if (args.length == 1 && args[0] instanceof Class) {
				return (Class<?>) args[0];
			}
		}
		return null;
	}
}
