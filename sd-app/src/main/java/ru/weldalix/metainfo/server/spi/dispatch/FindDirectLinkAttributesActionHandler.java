/*
 * Finds the attributes of other visible classes that link directly to the requested class, and
 * returns their descriptions sorted. The handler takes the requested class's fqn hierarchy and the
 * possible metaclasses that are not hidden, then flattens their attributes. AttrFilter keeps only
 * "object" or "boLinks" attributes that target that hierarchy and are backed by a matching
 * many-to-* relation. ATTRIBUTE_TO_DESC_CONVERTER turns each kept attribute into a titled
 * description. removeAttributesOfChildClasses then drops any description whose code already
 * appears on an ancestor class. The inner classes and the converter are non-static, so they all
 * use the injected metainfoService.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.DirectLinkAttributeDescription;
import ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesAction;
import ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasHidden;
import ru.weldalix.metainfo.shared.elements.ManyToAnyRelationImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesAction
 *
 */
@Component
public class FindDirectLinkAttributesActionHandler
		extends TransactionalActionHandler<FindDirectLinkAttributesAction, FindDirectLinkAttributesResponse>
{
	/**
	 * Used by this method and by the non-static inner predicates and the converter to resolve
	 * metaclasses and fqn hierarchies.
	 */
	@Inject
	MetainfoServiceBean metainfoService;
	@Inject
	MetainfoUtils metainfoUtils;

	/**
	 * The base handler is given the action class it serves.
	 */
	public FindDirectLinkAttributesActionHandler()
	{
		super(FindDirectLinkAttributesAction.class);
	}

	@Override
	public FindDirectLinkAttributesResponse executeInTransaction(FindDirectLinkAttributesAction action, ExecutionContext context) throws DispatchException
	{
		// These fqns are the accepted targets: an attribute counts only if its related metaclass
		// is one of them, and a relation only if its right side is one of them.
		Collection<ClassFqn> hierarchy = metainfoService.getMetaClass(action.getFqn()).getFqnHierarchy();
		// Исключаем возможные но скрытые классы
		Collection<MetaClass> metaClasses = metainfoUtils.getPossible(metainfoService.getMetaClasses(), false);
		// Guava's Collections2.filter and transform return lazy views, so every predicate and
		// conversion further down reruns each time the view is iterated.
		metaClasses = Collections2.filter(metaClasses, Predicates.not(HasHidden.IS_HIDDEN));
		Collection<Attribute> attrs = CollectionUtils.convolve(metaClasses, MetaClass.ATTRIBUTES_EXTRACTOR);
		// Relations are fetched once per request and shared by every AttrFilter check.
		Collection<Attribute> filteredAttrs = Collections2.filter(attrs, new AttrFilter(hierarchy, metainfoService.getRelations()));
		Collection<DirectLinkAttributeDescription> attrDescs = Collections2.transform(filteredAttrs, ATTRIBUTE_TO_DESC_CONVERTER);
		// attrDescs is still a lazy view and is iterated twice inside (once to build the map, once
		// to filter), so AttrFilter and the converter run twice per attribute. The result is a new
		// ArrayList, which Collections.sort needs because it must be mutable.
		ArrayList<DirectLinkAttributeDescription> res = removeAttributesOfChildClasses(attrDescs);
		// Uses the natural ordering of DirectLinkAttributeDescription.
		Collections.sort(res);
		return new FindDirectLinkAttributesResponse(res);
	}

	/**
	 * Удаляет атрибуты дочерних классов, если атрибут с таким же кодом
	 * есть у одного из родительских классов.
	 * 
	 * @param attrDescs - Коллекция атрибутов, которую нужно обработать
	 * @return Новый список атрибутов без атрибутов, код которых уже встречается у родительских классов
	 */
	private ArrayList<DirectLinkAttributeDescription> removeAttributesOfChildClasses(Collection<DirectLinkAttributeDescription> attrDescs)
	{
		// Example: descriptions (A,"x") and (B,"x"), where B's parent is A, give {A:{x}, B:{x}}.
		// The filter drops (B,"x") because ancestor A has "x", and keeps (A,"x").
		Map<ClassFqn, Set<String>> attrCodesByMetaClass = splitAttrCodesByMetaClass(attrDescs);
		Collection<DirectLinkAttributeDescription> declaredAttributesOnly = Collections2.filter(attrDescs, new RemoveAllOverridesFilter(attrCodesByMetaClass));
		return Lists.newArrayList(declaredAttributesOnly);
	}

	/**
	 * Распределяет коды атрибутов по классам.
	 * 
	 * Если объекты обоих классов(A и B) имеют одинаковый атрибут myAttr,
	 * то вернет Map<По ключу A => Set{myAttr}> и Map<По ключу B => Set{myAttr}> 
	 * @param attrDescs - Коллекция атрибутов для распределения
	 * @return Коды атрибутов, распределенные по классам
	 */
	private Map<ClassFqn, Set<String>> splitAttrCodesByMetaClass(Collection<DirectLinkAttributeDescription> attrDescs)
	{
		// The key is the fqn of the class that owns the attribute. Duplicate codes for one class
		// collapse in the HashSet.
		Map<ClassFqn, Set<String>> attrCodesByMetaClass = Maps.newHashMap();
		for (DirectLinkAttributeDescription attrDesc : attrDescs)
		{
			if (attrCodesByMetaClass.containsKey(attrDesc.getFqn()))
			{
				attrCodesByMetaClass.get(attrDesc.getFqn()).add(attrDesc.getAttrCode());
			}
			else
			{
				Set<String> attrCodesForMetaClass = Sets.newHashSet(attrDesc.getAttrCode());
				attrCodesByMetaClass.put(attrDesc.getFqn(), attrCodesForMetaClass);
			}
		}
		return attrCodesByMetaClass;
	}

	/**
	 * Предикат для фильтрации коллекций, возвращает false, если атрибут с таким же кодом
	 * есть у одного из родительских классов, даже если тип атрибута у двух классов отличается!
	 */
	private class RemoveAllOverridesFilter implements Predicate<DirectLinkAttributeDescription>
	{
		/**
		 * Held by reference. It is built from the full description set before filtering starts.
		 */
		private final Map<ClassFqn, Set<String>> attrCodesByMetaClass;

		public RemoveAllOverridesFilter(Map<ClassFqn, Set<String>> attrCodesByMetaClass)
		{
			this.attrCodesByMetaClass = attrCodesByMetaClass;
		}

		@Override
		public boolean apply(DirectLinkAttributeDescription input)
		{
			// Starts at the parent, so an attribute is never removed because of its own class's
			// entry. It climbs until getParent() returns null, with one metainfoService lookup per
			// ancestor.
			for (ClassFqn fqn = metainfoService.getMetaClass(input.getFqn()).getParent(); fqn != null; fqn = metainfoService.getMetaClass(fqn).getParent())
			{
				// The containsKey check is needed because ancestors with no linking attributes
				// have no entry, and get would return null.
				if (attrCodesByMetaClass.containsKey(fqn) && attrCodesByMetaClass.get(fqn).contains(input.getAttrCode()))
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Предикат является фильтром для прямых аттрибутов связи
	 */
	class AttrFilter implements Predicate<Attribute>
	{
		/**
		 * Fqn hierarchy of the requested class; an attribute must target one of these fqns.
		 */
		private Collection<ClassFqn> fqns;
		/**
		 * All relations; searched for the one that backs the attribute.
		 */
		private Collection<Relation> relations;

		public AttrFilter(Collection<ClassFqn> fqns, Collection<Relation> relations)
		{
			this.fqns = fqns;
			this.relations = relations;
		}

		@Override
		public boolean apply(Attribute attr)
		{
			// Rejecting every other type code first means the cast to ObjectAttributeType below is
			// reached only for these two types.
			String typeCode = attr.getType().getCode();
			if (!"object".equals(typeCode) && !"boLinks".equals(typeCode))
				return false;
			ClassFqn tgt = ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass();
			if (!fqns.contains(tgt))
				return false;
			// Hierarchy of the class that owns the attribute; a backing relation's left side must
			// lie in it.
			Collection<ClassFqn> lefts = metainfoService.getMetaClass(attr.getMetaClass().getFqn()).getFqnHierarchy();
			// Ищет связь many-to-* по этому атрибуту, у которой левая сторона входит в иерархию
			// класса атрибута, а правая - в иерархию исходного класса.
			if (CollectionUtils.find(relations, new AttrPredicate(fqns, lefts, attr)) != null)
				return true;
			// No relation matched, so an object attribute with the right target but no backing
			// many-to-* relation is excluded.
			return false;
		}
	}

	/**
	 * Вспомогательный класс для получения описания атрибута
	 */
	private final Function<Attribute, DirectLinkAttributeDescription> ATTRIBUTE_TO_DESC_CONVERTER = new Function<Attribute, DirectLinkAttributeDescription>()
	{
		@Override
		public DirectLinkAttributeDescription apply(Attribute input)
		{
			// The (fqn, code) pair set here is the key that splitAttrCodesByMetaClass and
			// RemoveAllOverridesFilter use later.
			return new DirectLinkAttributeDescription(input.getMetaClass().getFqn(), input.getCode(),
					getAttrTitle(input.getMetaClass(), input));
		}

		String getAttrTitle(MetaClass metaClass, Attribute attr)
		{
			StringBuilder sb = new StringBuilder();
			// For a case, the owning class's title comes first. Example: class "Request", case
			// "Incident", attribute "Client" gives "Request/Incident/Client"; a plain class gives
			// "Request/Client".
			if (MetainfoUtils.isCase(metaClass))
			{
				MetaClass clazz = metainfoService.getMetaClass(metaClass.getFqn().fqnOfClass());
				sb.append(clazz.getTitle()).append('/');
			}
			return sb.append(metaClass.getTitle()).append('/').append(attr.getTitle()).toString();
		}
	};

	/**
	 * Предикат для ищет подходящий many-to-*
	 */
	private static class AttrPredicate implements Predicate<Relation>
	{
		private final Collection<ClassFqn> fqns;
		private final Collection<ClassFqn> lefts;
		private final Attribute attr;

		public AttrPredicate(Collection<ClassFqn> fqns, Collection<ClassFqn> lefts, Attribute attr)
		{
			this.fqns = fqns;
			this.lefts = lefts;
			this.attr = attr;
		}

		@Override
		public boolean apply(Relation rel)
		{
			// The && short-circuit makes sure the cast to ManyToAnyRelationImpl is reached only
			// for "manyToOne" or "manyToMany" relations. The relation's attribute code must equal
			// this attribute's code, its left side must be in the owner's hierarchy and its right
			// side in the requested hierarchy.
			return ("manyToOne".equals(rel.getType()) || "manyToMany".equals(rel.getType())) &&
					attr.getCode().equals(((ManyToAnyRelationImpl)rel).getAttribute()) && lefts.contains(rel.getLeft())
					&& fqns.contains(rel.getRight());
		}
	}
}
