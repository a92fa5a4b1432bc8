/*
 * Builds Guava predicates and helpers that check whether objects' metaclass FQNs fall within a set
 * of permitted types. A null or empty permitted collection means no restriction. A type also
 * passes when its fqnOfClass() is listed. The flat, tree and generic-value filters all rest on the
 * two isPermitted overloads. getNotPermittedValues and getNotPermittedTitles use these filters to
 * collect rejected values and their titles.
 */
package ru.weldalix.core.shared.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.AnyDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class PermittedTypeUtils
{
	/**
	 * Titled objects yield their title, and all others go through StringUtilities.toString;
	 * getNotPermittedTitles uses this to name rejected values.
	 */
	public static final Function<Object, String> TITLE_EXTRACTOR = new Function<Object, String>()
	{

		@Override
		public String apply(Object obj)
		{
			return obj instanceof ITitled ? ((ITitled)obj).getTitle() : StringUtilities.toString(obj);
		}
	};

	public static Predicate<DtObject> createPermittedTypesFilter(final Collection<ClassFqn> permittedTypes)
	{
		// A null collection disables filtering entirely; otherwise null objects are rejected and
		// the object's getMetainfo() FQN is checked.
		if (permittedTypes == null)
			return Predicates.alwaysTrue();
		return new Predicate<DtObject>()
		{
			@Override
			public boolean apply(DtObject obj)
			{
				return obj != null && isPermitted(permittedTypes, obj.getMetainfo());
			}
		};
	}

	public static Predicate<DtObject> createPermittedTypesTreeFilter(final Collection<ClassFqn> permittedTypes)
	{
		if (permittedTypes == null)
			return Predicates.alwaysTrue();
		return new Predicate<DtObject>()
		{
			@Override
			public boolean apply(DtObject dtObj)
			{
				// The node must pass on its own. If it is a TreeDtObject whose parent is neither
				// null nor an AnyDtObject, the parent must also be the root, be a folder catalog,
				// pass the isSomeClass check against the node's class, or be permitted itself. A
				// permitted node under an unrelated, unpermitted parent is therefore rejected.
				boolean result = isPermitted(permittedTypes, dtObj);
				if (dtObj instanceof TreeDtObject
					&& ((TreeDtObject)dtObj).getParent() != null
					&& !(((TreeDtObject)dtObj).getParent() instanceof AnyDtObject))
				{
					TreeDtObject treeDto = (TreeDtObject)dtObj;
					DtObject parent = treeDto.getParent();
					boolean isParentRoot = Constants.Root.FQN.isSomeClass(parent.getMetainfo());
					boolean isParentFolder = Constants.FolderCatalog.FQN.isSomeClass(parent.getMetainfo());
					result = result
						&& (isParentRoot
							|| isParentFolder
							|| dtObj.getMetainfo().isSomeClass(parent.getMetainfo()) || isPermitted(permittedTypes,
							parent));
				}
				return result;
			}
		};
	}

	public static Predicate<Object> getIsPermittedPredicate(final Set<ClassFqn> permittedTypes)
	{
		return new Predicate<Object>()
		{
			@Override
			public boolean apply(Object obj)
			{
				// Values without metaclass information, such as plain strings, always pass, so
				// they never show up as not permitted.
				if (obj instanceof IHasMetaInfo)
				{
					ClassFqn fqn = ((IHasMetaInfo)obj).getMetaClass();
					return isPermitted(permittedTypes, fqn);
				}
				//для простых значений всегда pass
				return true;
			}
		};
	}

	public static Collection<String> getNotPermittedTitles(Object value, Predicate predicate)
	{
		return CollectionUtils.transform(getNotPermittedValues(value, predicate), TITLE_EXTRACTOR);
	}

	public static Collection<String> getNotPermittedTitles(Object value, Set<ClassFqn> permittedTypes)
	{
		return getNotPermittedTitles(value, getIsPermittedPredicate(permittedTypes));
	}

	public static Collection<Object> getNotPermittedValues(Object value, Predicate predicate)
	{
		// CollectionUtils.asCollection turns the value into a collection, and only the elements
		// that fail the predicate are kept.
		return Lists.newArrayList(FunctionalIterables.make(CollectionUtils.asCollection(value))
			.filter(Predicates.not(predicate)).toList());
	}

	public static boolean isPermitted(Collection<ClassFqn> permittedTypes, ClassFqn fqn)
	{
		// The null and empty checks come first. After them, the exact FQN or its fqnOfClass() must
		// be listed, so a type passes when only its class-level FQN is present.
		return permittedTypes == null
			|| permittedTypes.isEmpty()
			|| permittedTypes.contains(fqn)
			|| permittedTypes.contains(fqn.fqnOfClass());
	}

	public static boolean isPermitted(Collection<ClassFqn> permittedTypes, @Nullable Object obj)
	{
		return obj instanceof IHasMetaInfo && isPermitted(permittedTypes, ((IHasMetaInfo)obj).getMetaClass());
	}

	/**
	 * Проверяет, что типы является одним классом (не Set из ClassFqn.NONE)
	 */
	public static boolean isPermittedTypesIsClass(Collection<ClassFqn> permittedTypes)
	{
		// True only for a non-null collection other than NOONE_SET that holds exactly one FQN, and
		// that FQN must be isClass().
		return !ObjectUtils.equalsDeep(Constants.NOONE_SET, permittedTypes) && permittedTypes != null
			&& permittedTypes.size() == 1 && permittedTypes.iterator().next().isClass();
	}

	/**
	 * Убирает избыточные типы из списка, если в него попали и <code>contract</code>, и <code>contract.class</code>,
	 * то в результат попадет только <code>contract.class</code>.
	 */
	public static HashSet<ClassFqn> removeUnnecessaryTypes(HashSet<ClassFqn> permittedTypes)
	{
		// NOONE_SET comes back as the same instance. Otherwise a new set is built without
		// NOONE_SET members, and the input set is left unchanged.
		if (Constants.NOONE_SET.equals(permittedTypes))
		{
			return permittedTypes;
		}
		HashSet<ClassFqn> result = Sets.newHashSet();
		for (ClassFqn fqn : Sets.difference(permittedTypes, Constants.NOONE_SET))
		{
			result.add(permittedTypes.contains(fqn.fqnOfClass()) ? fqn.fqnOfClass() : fqn);
		}
		return result;
	}
}
