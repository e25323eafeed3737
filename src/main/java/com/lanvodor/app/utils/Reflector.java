/*
 * Wraps a target object so its fields can be read or written and its methods called by name
 * through reflection, starting at the target's runtime class and walking up through superclasses.
 * Static helpers do the same for constructors, static fields and static methods. Every access
 * disables access checks when the member is inaccessible and restores the flag in a finally block.
 * Instance methods throw RuntimeException on failure only in strict mode and otherwise return
 * null, while the static helpers rethrow checked reflection exceptions as RuntimeException
 * carrying just a class, field or method name. Lookups without explicit parameter types take them
 * from typesOf.
 */
package com.lanvodor.app.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class Reflector {

	/**
	 * Object that the instance methods act on; getField, setField, invoke and the class getters
	 * all call target.getClass() on it.
	 */
	private Object target = null;
	/**
	 * When true, failIfStrict throws; when false, the same failures make the method return null.
	 */
	private boolean strict = false;

	public Reflector(){}
	public Reflector(Object target) {
		this.target = target;
	}

	public Reflector(boolean strict, Object target) {
		this.target = target;
		this.strict = strict;
	}


	/**
	 * Parameter types come from typesOf, so wrapper arguments look for primitive parameters:
	 * passing Integer 5 looks for a constructor taking int. Each checked failure becomes a
	 * RuntimeException with only the class name and no cause attached.
	 */
	public static Reflector construct(boolean strict, String className, Object... initArgs) {
		boolean accessible = true;
		Constructor<?> ctor = null;
		try {
			Class<?> clazz = Class.forName(className);
			ctor = clazz.getDeclaredConstructor(typesOf(initArgs));
			accessible = ctor.isAccessible();
			if (!accessible) {
				ctor.setAccessible(true);
			}
			Object obj = ctor.newInstance(initArgs);
			return new Reflector(strict, obj);

		} catch (ClassNotFoundException e) {
			throw new RuntimeException("ClassNotFoundException:" + className);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("IllegalAccessException:" + className);
		} catch (InstantiationException e) {
			throw new RuntimeException("InstantiationException:" + className);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("NoSuchMethodException:" + className);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("InvocationTargetException:" + className);
		} finally {
			if (!accessible) {
				ctor.setAccessible(false);
			}
		}
	}

	public static Reflector construct(String className, Object... initArgs) {
		return construct(false, className, initArgs);
	}

	public static Reflector construct(boolean strict, Class<?> clazz, Object... initArgs) {
		boolean accessible = true;
		Constructor<?> ctor = null;
		try {
			// When EmptyUtils.isEmpty reports initArgs as empty, the no-argument constructor is
			// requested instead of inferring types.
			if (EmptyUtils.isEmpty(initArgs)) {
				ctor = clazz.getDeclaredConstructor();
			} else {
				ctor = clazz.getDeclaredConstructor(typesOf(initArgs));
			}

			accessible = ctor.isAccessible();
			if (!accessible) {
				ctor.setAccessible(true);
			}
			Object obj = ctor.newInstance(initArgs);
			return new Reflector(strict, obj);

		} catch (IllegalAccessException e) {
			throw new RuntimeException("IllegalAccessException:" + clazz.getName());
		} catch (InstantiationException e) {
			throw new RuntimeException("InstantiationException:" + clazz.getName());
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("NoSuchMethodException:" + clazz.getName());
		} catch (InvocationTargetException e) {
			throw new RuntimeException("InvocationTargetException:" + clazz.getName());
		} finally {
			if (!accessible) {
				ctor.setAccessible(false);
			}
		}
	}

	public static Reflector construct(Class<?> clazz, Object... initArgs) {
		return construct(false, clazz, initArgs);
	}

	/**
	 * Explicit parameterTypes reach constructors that typesOf cannot infer; for example, a
	 * constructor declared with an Integer parameter fails with inferred int.class but matches
	 * when {Integer.class} is passed.
	 */
	public static Reflector construct(Class<?> clazz, Class<?>[] parameterTypes, Object... initArgs) {
		return construct(false, clazz, parameterTypes, initArgs);
	}

	/**
	 * 构造对象
	 *
	 * @return Reflector
	 */
	@SuppressWarnings("unchecked")
	public static Reflector construct(boolean strict, Class<?> clazz, Class<?>[] parameterTypes, Object... initArgs) {
		boolean accessible = true;
		Constructor<?> ctor = null;
		try {
			ctor = clazz.getDeclaredConstructor(parameterTypes);
			accessible = ctor.isAccessible();
			if (!accessible) {
				ctor.setAccessible(true);
			}
			Object obj = ctor.newInstance(initArgs);
			return new Reflector(strict, obj);

		} catch (IllegalAccessException e) {
			throw new RuntimeException("IllegalAccessException:" + clazz.getName());
		} catch (InstantiationException e) {
			throw new RuntimeException("InstantiationException:" + clazz.getName());
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("NoSuchMethodException:" + clazz.getName());
		} catch (InvocationTargetException e) {
			throw new RuntimeException("InvocationTargetException:" + clazz.getName());
		} finally {
			if (!accessible) {
				ctor.setAccessible(false);
			}
		}
	}

	/**
	 * 包装对象作为基本类型对象，如果它不是基本类型的话，则返回null
	 *
	 * @return {@link Class}
	 */
	@SuppressWarnings({"unchecked"})
	public static Class<?> toPrimitiveClass(Class<?> clazz) {
		// Maps both a wrapper and its primitive to the primitive class; for example, Integer.class
		// and int.class both give int.class, and String.class gives null.
		if (Boolean.class == clazz || boolean.class == clazz) {
			return boolean.class;
		} else if (Character.class == clazz || char.class == clazz) {
			return char.class;
		} else if (Byte.class == clazz || byte.class == clazz) {
			return byte.class;
		} else if (Short.class == clazz || short.class == clazz) {
			return short.class;
		} else if (Integer.class == clazz || int.class == clazz) {
			return int.class;
		} else if (Long.class == clazz || long.class == clazz) {
			return long.class;
		} else if (Float.class == clazz || float.class == clazz) {
			return float.class;
		} else if (Double.class == clazz || double.class == clazz) {
			return double.class;
		} else if (Void.class == clazz || void.class == clazz) {
			return void.class;
		}
		return null;
	}

	/**
	 * 参数类型
	 *
	 */
	public static Class<?>[] typesOf(Object... args) {
		// Builds one type per argument from its runtime class, converted to a primitive when
		// possible; for ("a", 3) the result is {String.class, int.class}. Because lookups match
		// these types exactly, an ArrayList argument will not find a parameter declared as List. A
		// null args array gives null.
		Class<?>[] types = null;
		if (args != null) {
			types = new Class<?>[args.length];
			int i = 0;
			for (Object arg : args) {
				Class<?> argCls = arg.getClass();
				types[i] = toPrimitiveClass(arg.getClass());
				if (types[i] == null) {
					types[i] = argCls;
				}
				i++;
			}
		}

		return types;
	}

	/**
	 * 获取静态属性值
	 * <p/>
	 */
	public static Object getStaticField(String className, String fieldName) {
		try {
			Class<?> clazz = Class.forName(className);
			return getStaticField(clazz, fieldName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("ClassNotFoundException:" + className);
		}
	}

	/**
	 * 获取静态属性值
	 * <p/>
	 */
	public static Object getStaticField(Class<?> clazz, String fieldName) {
		// Searches the declared fields of clazz first and then of each superclass, and throws
		// RuntimeException when a NoSuchFieldException is raised for Object itself.
		boolean accessible = true;
		Field field = null;
		while (true) {
			try {
				field = clazz.getDeclaredField(fieldName);
				accessible = field.isAccessible();
				if (!accessible) {
					field.setAccessible(true);
				}
				return field.get(null);

			} catch (NoSuchFieldException e) {
				if (clazz.equals(Object.class)) {
					throw new RuntimeException("NoSuchFieldException:" + fieldName);
				} else {
					// Moving to the superclass lets a static field that is declared higher in the
					// hierarchy be found.
					clazz = clazz.getSuperclass();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				if (!accessible) {
					field.setAccessible(false);
				}
			}

			if (Object.class.equals(clazz)) {
				return null;
			}
		}
	}

	/**
	 * 设置静态属性值
	 * <p/>
	 */
	public static Object setStaticField(String className, String fieldName, Object fieldValue) {
		try {
			return setStaticField(Class.forName(className), fieldName, fieldValue);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("ClassNotFoundException:" + className);
		}
	}

	/**
	 * 设置静态属性值
	 * <p/>
	 */
	public static Object setStaticField(Class<?> clazz, String fieldName, Object fieldValue) {
		// Uses the same superclass walk as getStaticField and returns fieldValue on success;
		// unlike the getter, an IllegalAccessException is rethrown as RuntimeException.
		boolean accessible = true;
		Field field = null;
		while (true) {
			try {
				field = clazz.getDeclaredField(fieldName);
				accessible = field.isAccessible();
				if (!accessible) {
					field.setAccessible(true);
				}
				field.set(null, fieldValue);
				return fieldValue;

			} catch (NoSuchFieldException e) {
				if (Object.class.equals(clazz)) {
					throw new RuntimeException("NoSuchFieldException:" + fieldName);
				} else {
					clazz = clazz.getSuperclass();
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException("IllegalAccessException:" + fieldName);
			} finally {
				if (!accessible) {
					field.setAccessible(false);
				}
			}

			// prepare to continue. Are we out of fields?
			if (Object.class.equals(clazz)) {
				return null;
			}
		}
	}

	/**
	 * 调用静态方法
	 * <p/>
	 */
	public static Object invokeStatic(String className, String methodName, Object... methodArgs) {
		try {
			Class<?> clazz = Class.forName(className);
			return invokeStatic(clazz, methodName, methodArgs);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("ClassNotFoundException:" + className);
		}
	}

	/**
	 * 调用静态方法
	 * <p/>
	 */
	public static Object invokeStatic(Class<?> clazz, String methodName, Object... methodArgs) {
		// Inferred types must match the declaration exactly, so static methods taking wrapper or
		// supertype parameters need the overload with explicit types.
		return invokeStatic(clazz, methodName, typesOf(methodArgs), methodArgs);
	}

	/**
	 * 调用静态方法
	 * <p/>
	 */
	public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object... methodArgs) {
		try {
			Class<?> clazz = Class.forName(className);
			return invokeStatic(clazz, methodName, types, methodArgs);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("ClassNotFoundException:" + className);
		}
	}

	/**
	 * 调用静态方法
	 * <p/>
	 */
	public static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] types, Object... methodArgs) {
		// Finds the method with exactly these parameter types in clazz or a superclass and invokes
		// it with a null receiver. An exception thrown by the method itself reaches the caller as
		// a RuntimeException naming only the method.
		boolean accessible = true;
		Method m = null;
		while (true) {
			try {
				m = clazz.getDeclaredMethod(methodName, types);
				accessible = m.isAccessible();
				if (!accessible) {
					m.setAccessible(true);
				}
				return m.invoke(null, methodArgs);

			} catch (NoSuchMethodException e) {
				if (Object.class.equals(clazz)) {
					throw new RuntimeException("NoSuchMethodException:" + methodName);
				} else {
					clazz = clazz.getSuperclass();
				}
			} catch (InvocationTargetException e) {
				throw new RuntimeException("InvocationTargetException:" + methodName);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				if (!accessible) {
					m.setAccessible(false);
				}
			}

			// prepare to continue. Are we out of Methods?
			if (Object.class.equals(clazz)) {
				return null;
			}
		}
	}

	/**
	 * Central switch between the two failure modes: strict throws with msg, otherwise it returns
	 * and the caller returns null.
	 */
	private void failIfStrict(String msg) {
		if (strict) {
			throw new RuntimeException(msg);
		}
	}

	/**
	 * 替换目标对象
	 * <p/>
	 */
	public Object replaceTarget(Object newTarget) {
		// Returns the previous target so a caller can restore it later; strict mode is unchanged.
		Object oldTarget = this.target;
		this.target = newTarget;
		return oldTarget;
	}

	/**
	 * 获取属性值
	 *
	 */
	public Object getField(String fieldName) {
		// Walks from the target's runtime class up to Object, delegating to getField(Field) at the
		// first declaring class. A null return can mean either a missing field in non-strict mode
		// or a field whose value is null.
		Class<?> clazz = target.getClass();
		while (true) {
			try {
				return getField(clazz.getDeclaredField(fieldName));

			} catch (NoSuchFieldException e) {
				if (clazz.equals(Object.class)) {
					failIfStrict("NoSuchFieldException:" + fieldName);
					return null;
				} else {
					clazz = clazz.getSuperclass();
				}
			}

			// prepare to continue. Are we out of fields?
			if (clazz == null) {
				return null;
			}
		}
	}

	/**
	 * 获取属性值
	 * <p/>
	 */
	public Object getField(Field f) {
		// Primitive values come back boxed; an IllegalAccessException is printed and null returned
		// whether or not strict is set.
		boolean accessible = true;
		try {
			accessible = f.isAccessible();
			if (!accessible) {
				f.setAccessible(true);
			}
			return f.get(this.target);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			if (!accessible) {
				f.setAccessible(false);
			}
		}

		return null;
	}

	/**
	 * 设置属性值
	 * <p/>
	 */
	public Object setField(String fieldName, Object fieldValue) {
		// Same hierarchy walk as getField; returns fieldValue when set, or null in non-strict mode
		// when no class declares the field.
		Class<?> clazz = target.getClass();
		Field field;
		while (true) {
			try {
				field = clazz.getDeclaredField(fieldName);
				setField(field, fieldValue);
				return fieldValue;
			} catch (NoSuchFieldException e) {
				if (Object.class.equals(clazz)) {
					failIfStrict("NoSuchFieldException:" + fieldName);
					return null;
				} else {
					clazz = clazz.getSuperclass();
				}
			}

			// prepare to continue. Are we out of fields?
			if (clazz == null) {
				return null;
			}
		}

	}

	/**
	 * 设置属性值
	 * <p/>
	 */
	public Object setField(Field f, Object fieldValue) {
		// Field.set throws unchecked IllegalArgumentException for a value of the wrong type, and
		// that exception is not caught here.
		boolean accessible = true;
		try {
			accessible = f.isAccessible();
			if (!accessible) {
				f.setAccessible(true);
			}
			f.set(target, fieldValue);
			return fieldValue;

		} catch (IllegalAccessException e) {
			failIfStrict("IllegalAccessException:" + f.getName());
			return null;
		} finally {
			if (!accessible) {
				f.setAccessible(false);
			}
		}

	}

	/**
	 * 调用方法
	 * <p/>
	 */
	public Object invoke(String methodName, Object... methodArgs) {
		// Parameter types are inferred by typesOf, so overloads with wrapper or supertype
		// parameters need the explicit-types overload.
		return invoke(methodName, typesOf(methodArgs), methodArgs);
	}

	/**
	 * 调用方法
	 * <p/>
	 */
	public Object invoke(Method m, Object... methodArgs) {
		// Exceptions raised inside the invoked method arrive as InvocationTargetException and are
		// reported through failIfStrict without their cause.
		boolean accessible = false;
		try {
			accessible = m.isAccessible();
			Class<?> reType = m.getReturnType();
			if (!accessible) {
				m.setAccessible(true);
			}
			Object res = m.invoke(target, methodArgs);
			// A void method yields null here; any other result is returned as Method.invoke gives
			// it, with primitives boxed.
			if (reType != void.class) {
				return res;
			} else {
				return null;
			}
		} catch (InvocationTargetException e) {
			failIfStrict("InvocationTargetException:" + m.getName());
			return null;
		} catch (IllegalAccessException e) {
			failIfStrict("IllegalAccessException:" + m.getName());
			return null;
		} finally {
			if (!accessible) {
				m.setAccessible(false);
			}
		}

	}

	/**
	 * 调用方法
	 * <p/>
	 */
	public Object invoke(String methodName, Class<?>[] parameterTypes, Object... methodArgs) {
		// Searches from the target's runtime class upward and hands the first exact match to
		// invoke(Method, ...), which applies the strict rules.
		Class<?> clazz = target.getClass();
		Method m;
		while (true) {
			try {
				m = clazz.getDeclaredMethod(methodName, parameterTypes);
				return invoke(m, methodArgs);
			} catch (NoSuchMethodException e) {
				if (Object.class.equals(clazz)) {
					failIfStrict("NoSuchMethodException:" + methodName);
					return null;
				} else {
					clazz = clazz.getSuperclass();
				}
			}

			// prepare to continue. Are we out of Methods?
			if (clazz == null) {
				return null;
			}
		}
	}

	/**
	 * 直接获取目标对象
	 * <p/>
	 */
	public Object getTarget() {
		return target;
	}

	/**
	 * 获取目标对象类
	 * <p/>
	 */
	public Class<?> getTargetClass() {
		return target.getClass();
	}

	/**
	 * 获取目标对象类的包名
	 * <p/>
	 */
	public String getPackageName() {
		return target.getClass().getPackage().getName();
	}

	/**
	 * 获取目标对象类的简单类名
	 * <p/>
	 */
	public String getSimpleClassName() {
		return target.getClass().getSimpleName();
	}

	/**
	 * 获取目标对象类的全名
	 * <p/>
	 */
	public String getClassName() {
		return target.getClass().getName();
	}

	/**
	 * 获取目标对象类的超类
	 * <p/>
	 */
	public Class<?> getTargetSuperclass() {
		return target.getClass().getSuperclass();
	}

	/**
	 * 获取目标对象类本身的所有属性
	 * <p/>
	 */
	public Field[] getTargetDeclaredFields() {
		// Only fields declared by the runtime class itself, including private and static ones;
		// inherited fields need getAllFields.
		return target.getClass().getDeclaredFields();
	}

	/**
	 * 获取目标对象类以及所有超类的所有属性
	 * <p/>
	 */
	public Field[] getAllFields() {
		// Gathers each class's declared fields from the runtime class upward, stopping before
		// Object, then copies them into one array sized by the running total. For B extending A,
		// with 2 fields in B and 3 in A, the result holds 5 fields with B's listed first.
		Class<?> clazz = target.getClass();
		List<Field[]> fieldList = new LinkedList<>();
		int allLength = 0;
		do {
			Field[] fa = clazz.getDeclaredFields();
			allLength += fa.length;
			fieldList.add(fa);
			clazz = clazz.getSuperclass();
		} while (!Object.class.equals(clazz));

		Field[] result = new Field[allLength];
		int pos = 0;
		for (Field[] fa : fieldList) {
			for (Field f : fa) {
				result[pos++] = f;
			}
		}
		return result;
	}

	/**
	 * 获取目标对象类本身的所有方法
	 * <p/>
	 */
	public Method[] getTargetDeclaredMethods() {
		// Declared methods of the runtime class only; getMethod also searches superclasses.
		return target.getClass().getDeclaredMethods();
	}

	/**
	 * Returns the first exact match found walking up the hierarchy, or null, regardless of strict;
	 * the result can be passed to invoke(Method, ...).
	 */
	public Method getMethod(String methodName, Class<?>... parameterTypes) {
		Class<?> clazz = target.getClass();
		while (true) {
			try {
				return clazz.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
				if (Object.class.equals(clazz)) {
					break;
				} else {
					clazz = clazz.getSuperclass();
				}
			}

			// prepare to continue. Are we out of Methods?
			if (clazz == null) {
				return null;
			}
		}

		return null;
	}


}
