package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Result mapping each attribute reference to its permitted meta classes.
 */
public class GetPermittedRelatedTypesResponse implements Result
{
	private HashMap<AttrReference, Collection<MetaClassLite>> allPermittedTypes = Maps.newHashMap();

	public GetPermittedRelatedTypesResponse()
	{
	}

	/**
	 * Appends to any list already stored for the same reference instead of replacing it; returns
	 * this for chaining.
	 */
	public GetPermittedRelatedTypesResponse addPermittedTypes(AttrReference ar, Iterable<? extends MetaClassLite> permittedTypes)
	{
		Collection<MetaClassLite> pTypes = allPermittedTypes.get(ar);
		if(pTypes == null)
		{
			pTypes = new ArrayList<MetaClassLite>();
			allPermittedTypes.put(ar, pTypes);
		}
		Iterables.addAll(pTypes, permittedTypes);
		return this;
	}

	public GetPermittedRelatedTypesResponse addPermittedTypes(ClassFqn fqn, String attrCode, Iterable<? extends MetaClassLite> permittedTypes)
	{
		return addPermittedTypes(new AttrReference(fqn, attrCode), permittedTypes);
	}

	/**
	 * Возвращает набор fqn разрешенных типов для связанных атрибутов.
	 * @return fqn разрешенных типов по fqn класса атрибута
	 */
	public Map<ClassFqn, Collection<ClassFqn>> getPermittedTypeFqnsAll()
	{
		// Keyed by class fqn only, so two references with the same class fqn but different
		// attribute codes overwrite each other and the last one wins.
		Map<ClassFqn, Collection<ClassFqn>> pTypes = Maps.newHashMap();
		for(Map.Entry<AttrReference, Collection<MetaClassLite>> e : getPermittedTypesAll().entrySet())
		{
			Collection<MetaClassLite> metaClasses = e.getValue();
			// An empty permitted list is turned into the NOONE_SET marker, so "nothing permitted"
			// stays separate from a missing entry.
			Collection<ClassFqn> fqns = metaClasses.isEmpty()
					? Constants.NOONE_SET
					: FunctionalIterables.make(metaClasses).transform(MetaClassLite.FQN_EXTRACTOR).toSet();
			pTypes.put(e.getKey().getClassFqn(), fqns);
		}
		return pTypes;
	}

	/**
	 * Возвращает список допустимых типов связанных атрибутов.
	 * Метод позволяет получить результат, если связанный атрибут только один.
	 * @return список типов
	 * @throws FxException если связанных атрибутов больше одного
	 */
	public List<MetaClassLite> getPermittedTypes()
	{
		// No attribute references at all gives an empty list.
		if(allPermittedTypes.isEmpty())
			return Collections.<MetaClassLite>emptyList();
		if(allPermittedTypes.size() == 1)
			return (List<MetaClassLite>)allPermittedTypes.values().iterator().next();
		// With more than one reference there is no single answer; callers must use
		// getPermittedTypesAll.
		throw new FxException("use getPermittedTypesAll()");
	}

	/**
	 * Возвращает все разрешенные типы для списка связанных атрибутов
	 * @return все разрешенные типы для списка связанных атрибутов
	 */
	public Map<AttrReference, Collection<MetaClassLite>> getPermittedTypesAll()
	{
		return allPermittedTypes;
	}

	/**
	 * Возвращает все те типы, которые вместе позволяют получить все возможные
	 * комбинации объектов взаимосвязанных классов или самих связанных классов.
	 * @return набор классов или fqn ничего не разрешено.
	 */
	public HashSet<ClassFqn> getPermittedTypesUnion()
	{
		Map<ClassFqn, Collection<ClassFqn>> pTypes = getPermittedTypeFqnsAll();
		// The per-class sets are merged, then redundant types are dropped by PermittedTypeUtils.
		HashSet<ClassFqn> set = Sets.newHashSet(Iterables.concat(pTypes.values()));
		return PermittedTypeUtils.removeUnnecessaryTypes(set);
	}

	/**
	 * <code>true</code> - выбор ничего не разрешен
	 * @throws FxException если связанных атрибутов больше одного
	 */
	public boolean isNoOneSelected()
	{
		// Throws the same exception as getPermittedTypes when there is more than one reference.
		return getPermittedTypes().isEmpty();
	}

}
