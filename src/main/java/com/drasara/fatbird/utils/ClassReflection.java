/*
 * Maps between plain objects and database rows by reflection on the fields declared directly on a
 * class and on get/set methods named after them. The two ContentValues builders read each kept
 * field through its getter and store the value's string form under a snake_case key from
 * geRefCaselower. refToObjectOfCursor goes the other way: it creates an instance and calls setters
 * with values read from the cursor's current row. Getter failures silently leave a column out,
 * while setter failures are printed and skipped.
 */
package com.drasara.fatbird.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName: ClassReflection
 * @Description: 对象实例反射
 */
public
class ClassReflection {

	/**
	 * 过滤掉ID
	 * 
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static ContentValues refContentValuesAttr(Object obj)
			throws Exception {
		ContentValues cv = new ContentValues();
		Class<?> clazz = Class.forName(obj.getClass().getName());
		Field[] fields = clazz.getDeclaredFields();
		ClassReflection cr = new ClassReflection();
		for (Field field : fields) {
			// Only a field named exactly "id" is skipped, and a null getter result (including a
			// missing getter) adds no column, so every stored value is a non-null string.
			if (!field.getName().equals("id")) {
				Object value = cr.invokeGetMethod(obj, field.getName(), null);
				if (value != null) {
					cv.put(geRefCaselower(field.getName()), value.toString());
				}
			}
		}
		return cv;
	}

	/**
	 * 过滤掉_开头的成员参数
	 * 
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static ContentValues refContentValuesAttrOfId(Object obj)
			throws Exception {
		ContentValues cv = new ContentValues();
		Class<?> clazz = Class.forName(obj.getClass().getName());
		Field[] fields = clazz.getDeclaredFields();
		ClassReflection cr = new ClassReflection();
		for (Field field : fields) {
			// Skips fields starting with "_" rather than "id", so an "id" field is written here.
			if (!field.getName().startsWith("_")) {
				Object value = cr.invokeGetMethod(obj, field.getName(), null);
				if (value != null) {
					cv.put(geRefCaselower(field.getName()), value.toString());
				}
			}
		}
		return cv;
	}

	/**
	 * 根据游标获取对应的对象
	 * 
	 * @param cursor
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static Object refToObjectOfCursor(Cursor cursor, Class<?> clazz)
			throws Exception {
		Object result = null;
		// A null or empty cursor gives null; otherwise the cursor is not moved, so values come
		// from whatever row it is positioned on.
		if (cursor == null || cursor.getCount() == 0) {
			return result;
		}
		// Needs a no-argument constructor that can be reached by reflection.
		result = clazz.newInstance();

		Field[] fields = clazz.getDeclaredFields();

		for (Field field : fields) {
			String fieldName = field.getName();
			// For example, field "userName" needs a setter named "setUserName".
			String methodName = "set"
					+ fieldName.substring(0, 1).toUpperCase(Locale.CHINA)
					+ fieldName.substring(1);
			Class<?> c = field.getType();
			Object[] os = new Object[1];
			// Looks up the exact field name first, then its snake_case form, so "userName" matches
			// a column named either "userName" or "user_name".
			int index = cursor.getColumnIndex(fieldName);
			if (index == -1) {
				index = cursor.getColumnIndex(geRefCaselower(fieldName));
			}
			if (index != -1) {
				try {
					// os[0] stays null, so a Date field's setter is called with null.
					if(c.equals(Date.class)){
						// 日期字段不读取，setter 传入 null
					}else if(Integer.class.equals(c) || int.class.equals(c)){
						try {
							os[0] =  cursor.getInt(index);
						} catch (Exception e) {
							// Falls back to parsing the text; a value that is not a number throws,
							// and the outer catch prints it and leaves the field unset.
							os[0] =  Integer.valueOf( cursor.getString(index) );
						}
					}else if(Long.class.equals(c) || long.class.equals(c)){
						os[0] =  cursor.getLong(index);
					}else if(Float.class.equals(c) || float.class.equals(c)){
						os[0] =  cursor.getFloat(index);
					}else if(double.class.equals(c) || Double.class.equals(c)){
						os[0] =  cursor.getDouble(index);
					}else if(short.class.equals(c) || Short.class.equals(c)){
						os[0] =  cursor.getShort(index);
					}else{
						// Every other field type, String included, is read as text.
						os[0] =  cursor.getString(index);
					}
					// The setter must be declared on clazz and take exactly the field's type. A
					// failure for one field is printed and that field keeps its default value.
					Class[] parameterTypes = { field.getType() };
					Method method = clazz.getDeclaredMethod(methodName,
							parameterTypes);
					method.invoke(result, os);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return result;
	}

	/**
	 * @Title: geRefCaselower
	 * @param fieldName
	 * @return String
	 *             e.g. tes_tOrtesTTest ---> tes_t_ortes_t_test
	 */
	public static String geRefCaselower(String fieldName) {
		// Walks the string as it grows: each upper-case letter is replaced by "_" plus its
		// lower-case form, and the letters added are never upper case. For example, "aBC" becomes
		// "a_bC" at index 1 and then "a_b_c" at index 3.
		for (int i = 0; i < fieldName.length(); i++) {
			char tmp = fieldName.charAt(i);
			if (Character.isUpperCase(tmp)) {
				fieldName = fieldName.replaceFirst(tmp + "",
						"_" + Character.toLowerCase(tmp));
			}
		}
		return fieldName;
	}

	public static String geRefCaseUp(String fieldName) {
		// Splits on "_", keeps the first piece as it is, and adds each later piece with its first
		// letter in upper case, as "a_bc_d" gives "aBcD"; an empty later piece would make
		// charAt(0) throw.
		String[] fields = "_anits_ore_s".split("_");
		String tmpStr = "";
		for (int i = 1; i < fields.length; i++) {
			String field = fields[i];
			char tmpc = Character.toUpperCase(field.charAt(0));
			field = field.replaceFirst(field.charAt(0) + "", tmpc + "");
			tmpStr += field;
		}

		return fields[0] + tmpStr;
	}

	/**
	 * 获取 obj类 fieldname字段 的getMethod
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param args
	 * @return
	 */
	private Object invokeGetMethod(Object clazz, String fieldName, Object[] args) {
		// Only a "get" prefix is tried, so a getter named with "is" is not found; any failure is
		// swallowed and gives null.
		String methodName = fieldName.substring(0, 1).toUpperCase(Locale.CHINA)
				+ fieldName.substring(1);

		Object result = null;
		try {
			Class<?> c = Class.forName(clazz.getClass().getName());
			Method method = c.getDeclaredMethod("get" + methodName);
			result = method.invoke(clazz);
		} catch (Exception e) {
		}
		return result;
	}

	private static Object invokeSetMethod(Object clazz, String fieldName,
			Object[] args) {
		String methodName = fieldName.substring(0, 1).toUpperCase(Locale.CHINA)
				+ fieldName.substring(1);
		Object result = null;
		try {
			Class<?> c = Class.forName(clazz.getClass().getName());
			Class[] parameterTypes = { c.getDeclaredField(fieldName).getType() };
			Method method = c.getDeclaredMethod("set" + methodName,
					parameterTypes);
			result = method.invoke(clazz, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取类中是否存在属性指定的字符串
	 * 
	 * @param cls
	 * @param target
	 * @return
	 */
	public static boolean isExistField(Class cls, String target) {
		// Compares target with the value of each declared field; get ignores its argument for
		// static fields, while instance and inaccessible fields throw exceptions that are printed
		// and skipped.
		boolean result = false;
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			try {
				Object o = field.get(field.getName());
				if (target.equals(o.toString())) {
					return true;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
