/*
 * Decides whether a toolbar action is shown in a list of objects linked through a back-link
 * attribute. Any other kind of context or content (including the advanced-list toolbar) always
 * passes. A plain related-object list passes only if all of these hold: it follows exactly one
 * attribute without nested relations; that attribute is an editable back link the current object
 * may write; at least one permitted, non-removed case matches a shown type; and the related class
 * has no "parent" attribute. Metaclass lookups go through the two injected services.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.attr.BackLinkAttributeUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.client.MetainfoSyncUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Предикат доступности действия в списке связанных объектов по обратной ссылке
 */
@Singleton
public class RelObjectListBackLinkPredicate implements Predicate<ActionToolContext>
{

	/**
	 * Supplies the case intersection and the filter that drops removed classes.
	 */
	@Inject
	private MetainfoSyncUtils utils;
	/**
	 * Supplies descendant classes of the list's class and the related metaclass.
	 */
	@Inject
	private MetainfoServiceSync metainfoService;
	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean apply(ActionToolContext input)
	{
		// Assumes every parent context is a DynaContext; another type would throw
		// ClassCastException here.
		DynaContext parentContext = ((DynaContext) input.getParentContext());
		// Advanced-list toolbar contexts are also ObjectListDynaContext, so they are excluded
		// explicitly and fall through to return true.
		if (parentContext instanceof ObjectListDynaContext 
				&& !(parentContext instanceof AdvListToolBarDynaContext) 
				&& input.getParentContent() instanceof RelObjectList)
		{
			RelObjectList relObjList = (RelObjectList)input.getParentContent();
			List<AttrReference> attrChain  = relObjList.getAttributesChain();
			// Only a direct link qualifies: an empty chain or a chain of two attributes returns
			// false.
			if (attrChain.size() != 1)
			{
				return false;
			}
			if (relObjList.isShowRelatedWithNested())
			{
				return false;
			}
			// The single attribute is looked up by code in the parent context's metaclass.
			Attribute attribute = input.getParentContext().getMetainfo().getAttribute(attrChain.get(0).getAttrCode());
			DtObject object = parentContext.getObject();
			// The object must exist before its permissions are read.
			CommonUtils.assertObjectNotNull(object);
			// hasWritePermission returns a Boolean, so a null answer counts as no permission.
			if (!BackLinkAttributeUtils.isBackLink(attribute) ||
				!Boolean.TRUE.equals(object.hasWritePermission(attribute.getCode())) ||
				!attribute.isEditable())
			{
				return false;
			}
			
			// The parent context must also implement ObjectListContext for its mode to be read.
			ObjectListContext objListContext = (ObjectListContext)input.getParentContext();
			// A new list is built so that adding descendants does not change the content's own
			// type list.
			Collection<ClassFqn> shownTypesAndSubtypes = Lists.newArrayList(relObjList.getFqns());
			if (relObjList.getClazz() != null)
			{
				// When a class is set, all its descendant classes count as shown types. For
				// example, class A with cases A$x and A$y adds both.
				shownTypesAndSubtypes
						.addAll(Collections2.transform(metainfoService.getDescendantClasses(relObjList.getClazz(), false),
								MetaClass.FQN_EXTRACTOR));
			}
			// The list mode's permitted types are intersected with the shown types, and removed
			// cases are dropped. Example: permitted {A$x, A$y} and shown {A$y} gives {A$y} if A$y
			// is not removed.
			Collection<ClassFqn> activeCasesIntersection =
					Collections2.filter(utils.casesIntersection(objListContext.getMode().getPermittedTypes(),
							shownTypesAndSubtypes), utils.notRemoved());
			if (activeCasesIntersection.isEmpty())
			{
				return false;
			}
			
			// Связанный класс не должен иметь атрибута "parent"
			ClassFqn relatedMetaClassFqn = attribute.getType().<ObjectAttributeType>cast().getRelatedMetaClass();
			MetaClass relatedMetaClass = metainfoService.getMetaClass(relatedMetaClassFqn);
			return !relatedMetaClass.hasAttribute("parent");
			 		
		}
		return true;
	}
}
