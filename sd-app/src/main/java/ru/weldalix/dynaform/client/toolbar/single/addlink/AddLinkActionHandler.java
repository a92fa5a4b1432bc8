/*
 * Decides whether the "add link" button is enabled for a related-object list on a dynaform. After
 * the base single-object checks, it requires all of the following: a one-attribute chain, no
 * objects related through nested ones, an editable link attribute, at least one type shared by the
 * list's shown types and the list mode's permitted types, and write permission on the attribute
 * for the current object.
 */
package ru.weldalix.dynaform.client.toolbar.single.addlink;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.HasAttrPermissions;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.client.MetainfoSyncUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Управляет видимостью кнопочки
 * 
 */
public class AddLinkActionHandler extends ActionHandlerSingleImpl<ToolBarActionAddLink>
{
	/** Ссылка на MetainfoService */
	@Inject
	private MetainfoServiceSync metainfoService;
	/** Вспомогательный класс */
	@Inject
	private MetainfoSyncUtils utils;
	
	@Inject
	public AddLinkActionHandler(@Assisted ActionToolContext context)
	{
		super(context);
	}
	
	@Override
	public boolean isEnabled()
	{
		if(!super.isEnabled())
			return false;
		// цепочка атрибутов контента должна состоять из одного атрибута
		MetaClass metaClass = ((DynaContext)context.getParentContext()).getMetainfo();
		RelObjectList relObjList = (RelObjectList)context.getParentContent();
		List<AttrReference> attrChain = relObjList.getAttributesChain();
		if(attrChain.size() != 1)
			return false;
		// если показываются объекты, связанные с вложенными, то запрещаем
		if(relObjList.isShowRelatedWithNested())
		{
			return false;
		}
		
		Attribute linkAttr = metaClass.getAttribute(attrChain.get(0).getAttrCode());
		if(!linkAttr.isEditable())
			return false;
		// если не разрешены типы в контенте запрещаем
		ObjectListContext objListContext = (ObjectListContext)context.getParentContext();
		// Starts from the list's explicit FQNs and adds the descendants of its class when one is
		// set; for example, FQNs [c1] plus descendants [d1, d2] give [c1, d1, d2].
		Collection<ClassFqn> shownTypesAndSubtypes =
				Lists.newArrayList(relObjList.getFqns());
		if(relObjList.getClazz() != null)
		{
			shownTypesAndSubtypes.addAll(Collections2.transform(
					metainfoService.getDescendantClasses(relObjList.getClazz(), false),
					MetaClass.FQN_EXTRACTOR));
		}
		// An empty intersection means nothing shown in the list could be linked, so the button is
		// disabled.
		if(utils.casesIntersection(objListContext.getMode().getPermittedTypes(), shownTypesAndSubtypes).isEmpty())
		{
			// запрет
			return false;
		}
		// The object must be present, and its permission answer is compared with Boolean.TRUE, so
		// a null answer counts as no write permission.
		HasAttrPermissions ap = ((DynaContext)context.getParentContext()).getObject();
		CommonUtils.assertObjectNotNull(ap);
		// проверяем права 
		return Boolean.TRUE.equals(ap.hasWritePermission(linkAttr.getCode()));
	}
}
