/*
 * Wraps Java reflection to load classes, create instances, read and write instance and static
 * fields, invoke methods and inspect field types. Most failures become a null, false or "" result
 * instead of an exception. Instance field reads walk up the superclass chain, and the typed
 * getters pass the field's text through ParseUtils, so a missing field reads as 0 or false.
 * getStaticFieldValue finds public fields through getField, while setStaticFieldValue uses
 * getDeclaredField with setAccessible, so the two see different sets of fields.
 */
package com.tallavan.miposboss.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtils {

	/**
	 * A missing class gives null. Callers such as invokeStatic then catch the resulting
	 * NullPointerException and also return null.
	 */
	public static Class forClass(String className) {
		try {
			return Class.forName(className);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Class.newInstance needs an accessible no-arg constructor. Only the two reflective exceptions
	 * are caught here, so anything the constructor itself throws propagates.
	 */
	public static <T> T newInstance(Class<T> cl) {
		try {
			return cl.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T getInstance(Class<T> cl) {
		// This calls a public static no-arg getInstance() on the class; null arguments mean an
		// empty parameter list. The result is null on any failure.
		return (T) invokeStatic(cl, "getInstance", null, null);
	}

	public static <T> T getInstance(String className) {
		return (T) getInstance(forClass(className));
	}

	public static Object newInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object newInstance(String className, Class[] argsClass, Object[] args) {
		try {

			Class cl = Class.forName(className);
			// setAccessible lets this reach private constructors too. argsClass must match the
			// declared types exactly, for example int.class and not Integer.class.
			Constructor<?> constructor = cl.getDeclaredConstructor(argsClass);
			constructor.setAccessible(true);

			return constructor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 递归获取父类的值
	 * 
	 * @param obj
	 * @param property
	 * @return
	 */
	public static Object getFieldValue(Object obj, String property) {
		try {
			Class cl = obj.getClass();
			// The search runs from the runtime class upward and stops before Object, so a subclass
			// field hides a superclass field of the same name. A null obj is caught and gives
			// null.
			while (cl != null && cl != Object.class) {
				Field field = getDeclaredField(cl, property);
				if (field != null) {
					field.setAccessible(true);
					return field.get(obj);
				}
				cl = cl.getSuperclass();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static int getFieldInt(Object obj, String property) {
		// The value is turned into text and then parsed, so a double field holding 2.5 gives
		// "2.5", which parseInt turns into 0. A missing field also gives 0.
		return ParseUtils.parseInt(getFieldString(obj, property));
	}

	public static boolean getFieldBoolen(Object obj, String property) {
		return ParseUtils.parseBoolean(getFieldString(obj, property));
	}
	
	public static long getFieldLong(Object obj, String property) {
		return ParseUtils.parseLong(getFieldString(obj, property));
	}
	
	public static float getFieldFloat(Object obj, String property) {
		return ParseUtils.parseFloat(getFieldString(obj, property));
	}
	
	public static double getFieldDouble(Object obj, String property) {
		return ParseUtils.parseDouble(getFieldString(obj, property));
	}

	public static String getFieldString(Object obj, String property) {
		Object value = getFieldValue(obj, property);
		return value == null ? null : value.toString();
	}

	public static String getFieldString(List<Field> fields, Object obj, String property) {
		if (CheckUtils.isEmpty(fields)) {
			return null;
		}
		try {
			for (Field field : fields) {
				// The first field with a matching name wins, so with a list from getAllFieldList a
				// subclass field hides the parent's. A null value ends the search instead of
				// checking later fields of the same name.
				if (!CheckUtils.isEquals(field.getName(), property)) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value == null) {
					break;
				}
				return value.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static int getStaticFieldInt(Class<?> clazz, String name) {
		// These getters unbox the lookup result, so a missing or non-public field gives null and
		// throws NullPointerException, and a field of another type throws ClassCastException.
		return (Integer) getStaticFieldValue(clazz, name);
	}

	public static boolean getStaticFieldBoolen(Class<?> clazz, String name) {
		return (Boolean) getStaticFieldValue(clazz, name);
	}

	public static short getStaticFieldShort(Class<?> clazz, String name) {
		return (Short) getStaticFieldValue(clazz, name);
	}

	public static long getStaticFieldLong(Class<?> clazz, String name) {
		return (Long) getStaticFieldValue(clazz, name);
	}

	public static float getStaticFieldFloat(Class<?> clazz, String name) {
		return (Float) getStaticFieldValue(clazz, name);
	}

	public static double getStaticFieldDouble(Class<?> clazz, String name) {
		return (Double) getStaticFieldValue(clazz, name);
	}

	public static String getStaticFieldString(Class<?> clazz, String name) {
		return (String) getStaticFieldValue(clazz, name);
	}

	public static String getStaticIntFieldName(Class<?> clazz, int value) {
		// This looks up the name of a static int constant. For example, with static int A=1 and
		// B=2, passing 2 gives "B". Only the class's own fields are checked, long and Integer-free
		// statics are skipped, and no match gives "". If two constants share a value, the first
		// one in getDeclaredFields order wins, and that order is not guaranteed.
		Field[] fields = clazz.getDeclaredFields();
		if (CheckUtils.isEmpty(fields)) {
			return "";
		}
		for (Field f : fields) {
			if (!isStatic(f)) {
				continue;
			}
			if (!isIntType(f)) {
				continue;
			}
			try {
				// Read through f itself: getStaticFieldValue finds only public fields.
				f.setAccessible(true);
				if (Integer.valueOf(value).equals(f.get(null))) {
					return f.getName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static boolean setFieldValue(Object target, String fieldName, Object obj) {
		try {
			// Only the target's own class is searched, so an inherited field or a type mismatch
			// makes this return false.
			Field field = target.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(target, obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Field getDeclaredField(Class cl, String fieldName) {
		try {
			// Only a missing field is turned into null; other exceptions pass through to the
			// caller.
			return cl.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	public static Object getStaticFieldValue(String clsName, String fieldName) {
		return getStaticFieldValue(forClass(clsName), fieldName);
	}

	public static boolean setStaticFieldValue(String clsName, String fieldName, Object obj) {
		return setStaticFieldValue(forClass(clsName), fieldName, obj);
	}

	public static boolean setStaticFieldValue(Class<?> clazz, String key, Object obj) {
		try {
			Field field = clazz.getDeclaredField(key);
			field.setAccessible(true);
			// Assigning a static final field throws IllegalAccessException even after
			// setAccessible, so this returns false.
			field.set(null, obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Object getStaticFieldValue(Class<?> clazz, String key) {
		try {
			// getField finds only public fields, including inherited ones, so a non-public static
			// field reads as null.
			Field field = clazz.getField(key);
			return field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Field> getAllFieldList(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		// Fields are added with the subclass first and then each superclass, stopping before
		// Object.
		while (clazz != null) {
			Field[] fields = clazz.getDeclaredFields();
			if (!CheckUtils.isEmpty(fields)) {
				list.addAll(Arrays.asList(fields));
			}

			clazz = clazz.getSuperclass();
			if (clazz == null || clazz == Object.class) {
				break;
			}
		}
		return list;
	}

	/**
	 * Superclasses are visited after the subclass, so when two fields share a name, the superclass
	 * field overwrites the subclass one. getFieldValue resolves such a clash the other way.
	 */
	public static Map<String, Field> getAllFieldMap(Class<?> clazz) {
		Map<String, Field> map = new HashMap<String, Field>();
		while (clazz != null) {
			Field[] fields = clazz.getDeclaredFields();
			if (!CheckUtils.isEmpty(fields)) {
				for (Field field : fields) {
					map.put(field.getName(), field);
				}
			}
			clazz = clazz.getSuperclass();
			if (clazz == null || clazz == Object.class) {
				break;
			}
		}
		return map;
	}

	public static List<Method> getAllMethodList(Class<?> clazz) {
		List<Method> list = new ArrayList<Method>();
		while (clazz != null) {
			Method[] methods = clazz.getDeclaredMethods();
			if (!CheckUtils.isEmpty(methods)) {
				list.addAll(Arrays.asList(methods));
			}
			clazz = clazz.getSuperclass();
			if (clazz == null || clazz == Object.class) {
				break;
			}
		}
		return list;
	}

	public static Object invokeString(Object target, String methodName, String param) {
		return invoke(target, methodName, new Class[] { String.class }, new Object[] { param });
	}

	public static Object invoke(Object target, String methodName, Class<?>[] classes, Object[] objects) {
		try {
			// getDeclaredMethod ignores inherited methods, and the parameter classes must match
			// exactly. A thrown method body, a void method and a null result all give null here.
			Method method = target.getClass().getDeclaredMethod(methodName, classes);
			method.setAccessible(true);
			return method.invoke(target, objects);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object invokeStatic(String clsName, String method, Class<?>[] cls, Object[] objs) {
		return invokeStatic(forClass(clsName), method, cls, objs);
	}

	public static Object invokeStatic(Class<?> clazz, String method, Class<?>[] cls, Object[] objs) {
		try {
			// getMethod finds public methods, including inherited ones. For a static method,
			// invoke ignores the target argument.
			return clazz.getMethod(method, cls).invoke(clazz, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T getEnumValue(String name, Class<T> cl) {
		// Matching uses toString ignoring case, so an enum that overrides toString matches its
		// display text and not name(). A class that is not an enum gives null constants, and the
		// loop then throws.
		for (Object obj : cl.getEnumConstants()) {
			if (obj.toString().equalsIgnoreCase(name)) {
				return (T) obj;
			}
		}
		return null;
	}

	public static boolean isBasicType(Field field) {
		if (field == null) {
			return false;
		}
		// Only the short, int, long, float, double and boolean types, in primitive or boxed form,
		// plus String count as basic; a byte or char field gives false.
		if (field.getType() == short.class || field.getType() == Short.class) {
			return true;
		}
		if (field.getType() == int.class || field.getType() == Integer.class) {
			return true;
		}
		if (field.getType() == long.class || field.getType() == Long.class) {
			return true;
		}
		if (field.getType() == float.class || field.getType() == Float.class) {
			return true;
		}
		if (field.getType() == double.class || field.getType() == Double.class) {
			return true;
		}
		if (field.getType() == boolean.class || field.getType() == Boolean.class) {
			return true;
		}
		if (field.getType() == String.class) { // 字符串类型
			return true;
		}
		return false;
	}

	public static boolean isIntType(Field field) {
		if (field == null) {
			return false;
		}
		if (field.getType() == int.class || field.getType() == Integer.class) {
			return true;
		}
		return false;
	}

	public static boolean isFinal(Field field) {
		if (field == null) {
			return false;
		}
		return Modifier.isFinal(field.getModifiers());
	}

	public static boolean isStatic(Field field) {
		if (field == null) {
			return false;
		}
		return Modifier.isStatic(field.getModifiers());
	}
	
	/**
	 * 获取泛型 <T>
	 * @param clazz
	 * @param index 第几个泛型
	 * @return
	 */
	public static Type getType(Class<?> clazz, int index) {
		// Only the direct superclass's type arguments are read. For class Foo extends
		// Base<String,Integer>, index 1 gives Integer. A non-generic superclass throws
		// ClassCastException, and a bad index throws ArrayIndexOutOfBoundsException.
		Type type = clazz.getGenericSuperclass();
		ParameterizedType pt = (ParameterizedType) type;
		return pt.getActualTypeArguments()[index];
	}
}
