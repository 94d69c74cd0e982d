/*
 * Checks a parsed response bean for null values in fields marked with FieldValueNotNull, reading
 * each value through its get-prefixed method by reflection. analyseReceiveDataFields hands the
 * bean to the recursive collectFieldValues, which walks nested beans and list elements and appends
 * a FieldValue for each annotated field it records. The first recorded null is reported through
 * the callback and makes the result false. parseEntity supplies the declared fields and methods,
 * and entity is the object the getters run on.
 */
package com.zalbera.service.utils.plug;

import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.expand.json.IReceiveDataCallable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求响应返回数据 bean 字段解析工具
 */
public class ReceiveDataFieldAnalyseUtil {

	private static final String TAG = ReceiveDataFieldAnalyseUtil.class.getSimpleName();
	/**
	 * 解析响应返回的数据， entity 为返回的对象
	 * 
	 * @param entity
	 */
	public <T> boolean analyseReceiveDataFields(T entity, Class<?> parseEntity, IReceiveDataCallable<T> responseDataCallable) {
		// Stays true for a null entity or when no recorded value is null.
		boolean isNotNullObj = true;
		List<FieldValue> fieldValues = new ArrayList<FieldValue>(); 
		if (entity != null) {
			collectFieldValues(entity, parseEntity, fieldValues);
			if (!fieldValues.isEmpty()) {
				FieldValue resultObj = null;
				// Only the first null in collection order is reported: a bean with annotated code
				// == null and a non-null nested object records code first and reports it.
				for (FieldValue obj : fieldValues) {
					if (obj != null && obj.getValue() == null) {
						resultObj = obj;
						break;
					}
				}
				if (resultObj != null) { // 在收集到的字段集合中 包含有空值的对象，返回解析失败的响应
					Logger.d(TAG,
							"alex http request analyse obj =  "
									+ resultObj.getField().getName() + ", values = "
									+ resultObj.getValue(), false);
					
					FieldValueNotNull fieldValueNotNull = resultObj.getField()
							.getAnnotation(FieldValueNotNull.class);
					// addFieldValue records only annotated fields, so the annotation is present
					// here and the empty default is a guard.
					String fieldDes = "";
					if (fieldValueNotNull != null) {
						fieldDes = fieldValueNotNull.fieldDes();
					}
					responseDataCallable.onResponseDataError(resultObj.getField(), fieldDes, entity);
					isNotNullObj = false;
				}
			}
		}
		return isNotNullObj;
	}

	/**
	 * 递归字段（只针对复杂类型的 枚举除外）是否存在标记为非空的FieldValueNotNull注解，将所有标记不为空的字段下的所有字段和属性收集
	 * @param entity
	 * @param parseEntity
	 * @param fieldValues
	 */
	private <T> void collectFieldValues(T entity, Class<?> parseEntity, List<FieldValue> fieldValues) {
		if (entity != null) {
			Field[] fields = parseEntity.getDeclaredFields();
			if (fields == null || fields.length == 0) {
				return;
			}

			// Chooses the mode: set when any field holds a non-null value whose runtime class is
			// outside isSimpleType's list, such as a nested bean, a list or an enum constant.
			boolean isComplexClsAndNotList = false;
			for (Field field : fields) {
				try {
					Object result = readFieldValue(entity, parseEntity, field);
					if (result == null || (isSimpleType(result.getClass()) && !isListType(result.getClass()))) {
						continue;
					} else {
						// 复杂类型 并且 不为 枚举类型，确定当前类中不是成员变量全部都是 基本类型+枚举+List<> ，则是成员变量为 复杂+枚举+List<成员变量为 基本
						// 类型> 这种bean 
						isComplexClsAndNotList = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/** 
			 * 1. 遍历当前类中的所有字段，跳过其中的 基本类型+枚举，如果是 复杂+枚举+List 的组合（注意：成员变量全为基本类型+枚举不在该范畴）
			 * 则也继续往下递归  
			 * 2. 将标记了注解为 FieldValueNotNull 的字段值全部添加至 fieldValues 集合
			 * 3. 如果当前成员变量类型是 复杂，则进行递归，如果当前成员变量类型是 基本，枚举，则不需要进行递归
			 * 4. 对于 List，如果当前 List 类型的成员变量对象有具体值且长度不等于0，取集合中具体的值
			 */
			if (isComplexClsAndNotList) {
				for (Field field : fields) {
					String fileType = field.getType().getSimpleName();
					Object result = readFieldValue(entity, parseEntity, field);
					if (result != null) {
						boolean isSimpleCls = false;
						try {
							isSimpleCls = isSimpleType(result.getClass());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The list test uses the declared type's simple name, so only fields
						// declared as List or ArrayList take the element branch.
						if (!"List".equalsIgnoreCase(fileType) && !"ArrayList".equalsIgnoreCase(fileType)) {
							if (!isSimpleCls) { // 复杂数据类型
								// A nested bean is descended into by its runtime class; the field
								// holding it is not itself recorded, so its own annotation is not
								// checked.
								collectFieldValues(result, result.getClass(), fieldValues);
							} else { // 基本数据类型 、 枚举类型等
								addFieldValue(field, result, fieldValues);
							}
						} else {
							// list 类型
							List<?> resultList = (List<?>) result;
							if (resultList != null) {
								int size = resultList.size();
								if (size == 0) {
									// An empty list is recorded with its non-null list value, so
									// it never counts as a failure.
									addFieldValue(field, result, fieldValues);
									continue;
								} else {
									for (int pos = 0; pos < size; pos++) {
										Object listObj = resultList.get(pos);
										if (listObj != null) {
											collectFieldValues(listObj, listObj.getClass(), fieldValues);
										} else {
											// A null element records the list field with a null
											// value, which fails the check when that field is
											// annotated.
											addFieldValue(field, listObj, fieldValues);
										}
									}
								}
							}
						}
					} else {// 遍历到 复杂类型 的成员变量为空时,为其加上对应的标注字段
						addFieldValue(field, result, fieldValues);
					}
				}
			} else { 
				// Flat mode: each field is recorded as read, null included, when annotated.
				for (Field field : fields) {
					if (field != null) {
						Object result = readFieldValue(entity, parseEntity, field);
						addFieldValue(field, result, fieldValues);
					}
				}
			}
		} else {
			Logger.d(TAG, "所传进来要检验的 entity 为空!!", false);
		}
	}
	
	/**
	 * 添加当前遍历的成员变量对象对应的值，如果该对象是标记不为空的注解，则将成员变量和值一并加入 fieldValues 集合中
	 * @param field
	 * @param result
	 * @param fieldValues
	 */
	private void addFieldValue(Field field, Object result, List<FieldValue> fieldValues){
		if(field == null){
			return;
		}
		if(hasNotNullAnnotation(field)){
			fieldValues.add(new FieldValue(field, result));
		}
	}

	/**
	 * 当前成员变量对象是否有标记为不为空的注解（FieldValueNotNull）
	 * @param field
	 * @return
	 */
	private boolean hasNotNullAnnotation(Field field){
		return field == null ? false : field.isAnnotationPresent(FieldValueNotNull.class);
	}
	
	/**
	 * 读取 entity 对象的每个字段的对应的值
	 * @param entity
	 * @param parseEntity
	 * @param field
	 * @return
	 */
	private <T> Object readFieldValue(T entity, Class<?> parseEntity, Field field) {
		Object obj = null;
		if (entity == null || field == null) {
			return null;
		}
		try {
			field.setAccessible(true); // 设置私有变量启用访问

			// Values come from the getter; with no matching getter the value stays null, which an
			// annotated field reports as a failure.
			Method method = hasGetMethod(field, parseEntity);
			if (method != null) {
				// invoke passes no arguments, so a getter that needs some throws
				// IllegalArgumentException, which is printed and gives null.
				obj = method.invoke(entity);
			}
			return obj;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断是否为基本类型
	 * 包含基本类型及 String、Boolean、Byte、Double、Float、Integer、Long、Short、BigDecimal、BigInteger
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	private static boolean isSimpleType(Class<? extends Object> clazz) throws Exception {
		// Compares the exact runtime class, so enums, Character and any bean count as non-simple.
		return clazz.equals(String.class) || clazz.equals(Integer.class)
				|| clazz.equals(Byte.class) || clazz.equals(Long.class)
				|| clazz.equals(Double.class) || clazz.equals(Float.class)
				|| clazz.equals(Short.class) || clazz.equals(BigDecimal.class)
				|| clazz.equals(BigInteger.class)
				|| clazz.equals(Boolean.class) || clazz.isPrimitive();
	}
	
	/**
	 * 判断是否为 List
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	private static boolean isListType(Class<? extends Object> clazz) throws Exception {
		return clazz.equals(List.class)	|| clazz.equals(ArrayList.class);
	}

	/**
	 * 依靠字段，判断 class 是否包含get方法
	 * 
	 * @param field
	 * @param entity
	 * @return
	 */
	protected Method hasGetMethod(Field field, Class<? extends Object> entity) {
		// Searches only methods declared on this class and returns the first whose name matches,
		// whatever its parameters: field userName looks for getUserName.
		Method[] methods = entity.getDeclaredMethods();
		String fieldName = field.getName();
		String str = "get" + fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);

		for (Method method : methods) {
			if (method.getName().equals(str)) {
				return method;
			}
		}

		return null;
	}

	/**
	 * Pairs an annotated field with the value read for it; a null value is the failure
	 * analyseReceiveDataFields looks for.
	 */
	class FieldValue {
		private Field field;
		private Object value;

		public FieldValue(Field field, Object value) {
			this.field = field;
			this.value = value;
		}

		public Field getField() {
			return field;
		}

		public Object getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "FieldValue [filed=" + field.getName() + ", value=" + value
					+ "]";
		}
	}
}
