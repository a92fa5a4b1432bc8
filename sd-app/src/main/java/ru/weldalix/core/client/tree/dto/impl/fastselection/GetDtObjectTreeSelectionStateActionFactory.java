/*
 * Builds the server actions that read a tree's selection state from a fast-selection context.
 * createGetOriginalStateAction derives the target child class, the source object UUID, the
 * attribute's class and code, and a copy of the permitted types. create reuses those values and
 * adds the opened and searched nodes, the selection change history and two flags. The class holds
 * no state, so one shared instance serves every tree.
 */
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import java.util.HashSet;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateAction;
import ru.weldalix.core.shared.dispatch.GetDtoTreeOriginalSelectionStateAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Singleton
public class GetDtObjectTreeSelectionStateActionFactory
{	
	/**
	 * инициализация действия получения выборки
	 */
	public GetDtObjectTreeSelectionStateAction create(FastSelectionDtoTreeFactoryContext context)
	{
		GetDtoTreeOriginalSelectionStateAction originalAction = createGetOriginalStateAction(context);
		
		// When searched nodes exist, the opened set is copied before merging so the context's own
		// set stays unchanged. For example, opened {a} and searched {b} send {a, b}, while the
		// context keeps {a}.
		HashSet<String> openedNodes = context.getOpenedNodesUUID();
		if(context.getSearchedNodes() != null)
		{
			openedNodes = Sets.newHashSet(openedNodes);
			openedNodes.addAll(context.getSearchedNodes());
		}
		
		//	включаем в состояние, идущее на сервер, флаг исключения значений атрибута
		boolean areAttrValueExcluded = false;
		// The exclusion flag stays false unless both a presentation context and its object are
		// present.
		if(context.getPrsContext() != null && context.getPrsContext().getObject() != null)
		{
			areAttrValueExcluded = context.getPrsContext().areAttributeValuesExcluded();
		}
		
		GetDtObjectTreeSelectionStateAction action = new GetDtObjectTreeSelectionStateAction(
			originalAction.getTargetFqn(),
			/*раскрытые узлы(и искомые узлы)*/openedNodes, 
			/*изменения в выборке*/context.getSelectionChangeHistory(),
			/*uuid источника*/originalAction.getUuid(), 
			/*фкн пришедшего класса*/originalAction.getAttrClassFqn(), 
			/*код атрибута с выборкой*/originalAction.getAttrCode(),
			/*описатель объекта*/context.getPrsContext().getObject(),
			/*допустимые типы*/originalAction.getPermittedTypes(),
			areAttrValueExcluded, context.isDefaultValueOverriden());
		return action;
	}
	
	/**
	 * инициализация действия получения исходного состояния выборки
	 */
	public GetDtoTreeOriginalSelectionStateAction createGetOriginalStateAction(FastSelectionDtoTreeFactoryContext context)
	{
		String attrCode = null;
		if(context.getPrsContext() != null && context.getPrsContext().getAttribute() != null)
		{
			attrCode = context.getPrsContext().getAttribute().getCode();
		}
		String uuid = null;
		ClassFqn attrClassFqn = null;
		if(context.getPrsContext() != null && context.getPrsContext().getObject() != null)
		{
			DtObject object = context.getPrsContext().getObject();
			uuid = object.getUUID();
			// When the object has no metaclass, this falls back to the class that declares the
			// attribute, and that fallback asserts the attribute is non-null.
			attrClassFqn = (object.getMetaClass() != null) ? object.getMetaClass() : getFqnFromAttribute(context.getPrsContext());
			
			// For "rulesSettings" objects, the class is replaced by the FQN of the MetaClassLite
			// stored in the object's "attributeType" property.
			if("rulesSettings".equals(attrClassFqn.getId()))
			{
				attrClassFqn = ((MetaClassLite)context.getPrsContext().getObject().getProperty("attributeType")).getFqn();
			}
		}

		// The permitted types are copied into a new HashSet, so the action does not share the
		// context's collection.
		HashSet<ClassFqn> permittedTypes = Sets.newHashSet(context.getPermittedTypeFqns());
		
		HashSet<String> openedNodes = context.getOpenedNodesUUID();
		if(context.getSearchedNodes() != null)
		{
			openedNodes = Sets.newHashSet(openedNodes);
			openedNodes.addAll(context.getSearchedNodes());
		}
		
		GetDtoTreeOriginalSelectionStateAction action = new GetDtoTreeOriginalSelectionStateAction(context.getChildFqn(), uuid, 
			attrClassFqn, attrCode, context.getPrsContext().getObject(), permittedTypes);
		
		return action;
	}
	
	private ClassFqn getFqnFromAttribute(PresentationContext context)
	{
		Attribute attribute = context.getAttribute();
		// The assertion runs before the dereference that follows it.
		CommonUtils.assertAttrNotNull(attribute);
		return attribute.getMetaClassLite().getFqn();
	}
}
