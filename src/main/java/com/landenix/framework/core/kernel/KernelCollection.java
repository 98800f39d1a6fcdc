/*
 * Static helpers that move elements between collections, typed arrays and maps in one pass over
 * the input; toArray, castToArray and toMap return null for a null collection.
 */
package com.landenix.framework.core.kernel;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KernelCollection
{
	public static <T> T[] toArray(Collection<? extends T> collection,
			Class<T> typClass)
	{
		if(collection==null)
			return null;
		
		// Array.newInstance builds a real array of typClass, so the unchecked cast holds; its
		// length is fixed at the size read here.
		T[] aResult=(T[])Array.newInstance(typClass,collection.size());
		
		int index=0;
		
		for(T val : collection)
			aResult[index++]=val;
		
		return aResult;
	}
	
	public static <T> T[] castToArray(Collection collection,
			Class<T> typClass)
	{
		if(collection==null)
			return null;
		
		T[] aResult=(T[])Array.newInstance(typClass,collection.size());
		
		int index=0;
		
		for(Object val : collection)
			aResult[index++]=KernelDyna.to(val,typClass);
		
		return aResult;
	}
	
	public static <T> void addAll(Collection<T> collection,
			T[] aData)
	{
		for(T val : aData)
			collection.add(val);
	}
	
	public static void copy(Collection aData,
			Collection target)
	{
		for(Object val : aData)
			target.add(val);
	}
	
	/**
	 * Pairs consecutive elements as key and value.
	 */
	public static Map toMap(Collection data)
	{
		if(data==null)
			return null;

		Map result=new HashMap();
		
		Object key=null;
		
		for(Object val : data)
		{
			// Example: [a, 1, b, 2, c] gives {a=1, b=2}; an odd last element is dropped, a
			// repeated key keeps its last value, and a null in key position is skipped.
			if(key==null)
				key=val;
			else
			{
				result.put(key,val);
				key=null;
			}
		}

		return result;
	}
}
