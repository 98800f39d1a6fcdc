/*
 * Converts a loosely typed value into a requested wrapper or String type. A value that already
 * matches is returned unchanged; otherwise the conversion goes through the value's numeric form or
 * its trimmed text.
 */
package com.landenix.framework.core.kernel;

public class KernelDyna {

	/**
	 * Converts val to typClass: the value itself when it already is one, else by its text or
	 * number (String, the number wrappers, Boolean, Character).
	 */
	public static <T> T to(Object val, Class<T> typClass) {
		if (val == null)
			return null;
		if (typClass.isInstance(val))
			return (T) val;
		Object result;
		// Parsing bad text throws NumberFormatException, e.g. "abc" to Integer. Boolean parsing
		// never throws: any text but "true" (ignoring case) gives false. A Number gives true only
		// when its int value is non-zero, so 0.5 gives false.
		String text = val.toString().trim();
		if (typClass == String.class)
			result = val.toString();
		else if (typClass == Integer.class)
			result = val instanceof Number ? ((Number) val).intValue() : Integer.valueOf(text);
		else if (typClass == Long.class)
			result = val instanceof Number ? ((Number) val).longValue() : Long.valueOf(text);
		else if (typClass == Double.class)
			result = val instanceof Number ? ((Number) val).doubleValue() : Double.valueOf(text);
		else if (typClass == Float.class)
			result = val instanceof Number ? ((Number) val).floatValue() : Float.valueOf(text);
		else if (typClass == Short.class)
			result = val instanceof Number ? ((Number) val).shortValue() : Short.valueOf(text);
		else if (typClass == Byte.class)
			result = val instanceof Number ? ((Number) val).byteValue() : Byte.valueOf(text);
		else if (typClass == Boolean.class)
			result = val instanceof Number ? ((Number) val).intValue() != 0 : Boolean.valueOf(text);
		else if (typClass == Character.class)
			result = text.length() > 0 ? text.charAt(0) : null;
		else
			result = typClass.cast(val);
		// Any other target type falls through to Class.cast, which throws ClassCastException
		// because isInstance has already failed.
		return (T) result;
	}
}
