/*
 * Reflection helpers that copy a bean's fields into a name-to-value map and fill fields from
 * same-named result-set columns, with both walking the class and its superclasses through
 * getFields.
 */
package com.xl.tools;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

public class BeanHelper{
	/**
	 * 对象及其父类的全部属性，子类的同名属性优先
	 */
	private static Map<String, Field> getFields(Class<?> clazz){
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for(Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()){
			for(Field field : c.getDeclaredFields()){
				if(!fields.containsKey(field.getName())){
					// setAccessible lets get and set reach private fields without getters.
					field.setAccessible(true);
					fields.put(field.getName(), field);
				}
			}
		}
		return fields;
	}
	/**
	 * 属性名 -> 属性值
	 */
	public static Map<String, Object> beanToMap(Object bean){
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		try{
			for(Field field : getFields(bean.getClass()).values()){
				map.put(field.getName(), field.get(bean));
			}
		}catch(Exception e){
			System.out.println(ExceptionHelper.getStackTrace(e));
		}
		return map;
	}
	/**
	 * 按列名把结果集当前行的值转换成属性的类型后赋给同名属性，没有同名属性的列不处理
	 */
	public static void populate(ResultSet rs, Object bean) throws Exception{
		Map<String, Field> fields = getFields(bean.getClass());
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		for(int i = 1; i <= count; i++){
			// Columns are matched by label, so an SQL alias such as AS name fills field name.
			Field field = fields.get(meta.getColumnLabel(i));
			if(field == null){
				continue;
			}
			// Asking for the wrapper type lets the driver convert, e.g. an int field requests
			// Integer.
			Object value = rs.getObject(i, ClassUtils.primitiveToWrapper(field.getType()));
			// A SQL NULL is not written, so the field keeps its initializer or earlier value.
			if(value != null){
				field.set(bean, value);
			}
		}
	}
}
