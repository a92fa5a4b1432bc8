/*
 * Serializable search result holding a map from ClassFqn to lists of strings, plus a boxed flag.
 */
package ru.weldalix.fts.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;

public class SearchResult implements IsSerializable
{
	private HashMap<ClassFqn, List<String>> objects;
	/**
	 * Boxed Boolean, so isManyObjects() can return null, and unboxing that null throws
	 * NullPointerException.
	 */
	private Boolean isManyObjects;

	public SearchResult(HashMap<ClassFqn, List<String>> objects, Boolean isManyObjects)
	{
		this.objects = objects;
		this.isManyObjects = isManyObjects;
	}
	
	@SuppressWarnings("unused")
	SearchResult()
	{
	}
	
	public HashMap<ClassFqn, List<String>> getObjects()
	{
		return objects;
	}
	
	public Boolean isManyObjects()
	{
		return isManyObjects;
	}
}
