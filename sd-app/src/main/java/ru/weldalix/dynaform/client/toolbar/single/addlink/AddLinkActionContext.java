package ru.weldalix.dynaform.client.toolbar.single.addlink;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контекст действия добавления связи к текущему объекту из контекста динформы
 */
public class AddLinkActionContext extends DefaultDynaContext
{
	/**
	 * Аттрибут объекта, в который производится добавление ссылаемых объектов
	 */
	private Attribute attribute;
	/**
	 * Тип ссылаемых объектов
	 */
	private MetaClassLite relatedMetaClass;
	/**
	 * Возможные классы связываемых объектов
	 */
	private Collection<ClassFqn> possibleCases = Collections.emptyList();
	/**
	 * Ссылка на коллекцию на форме, для обновления ее после добавления объекта
	 */
	private final Content content;
	
	/**
	 * Конструктор класса
	 * 
	 * @param context
	 */
	public AddLinkActionContext(DynaContext context, Content content, Attribute attribute)
	{
		// The object argument is passed as null here; the object is filled in later through
		// setObject, which the executor calls last.
		super(context, context.getMetainfo(), null, context.getEventBus(), context.getErrorAndAttentionMsgHandler());
		this.attribute = attribute;
		this.content = content;
	}
	
	/**
	 * Возвращает аттрибут объекта, в который производится добавление
	 * 
	 * @return
	 */
	public Attribute getAttribute()
	{
		return attribute;
	}
	
	/**
	 * Возвращает уже добавленные связи (для исключения повторного добавления)
	 *
	 * @return
	 */
	public Set<DtObject> getLinkedObjects()
	{
		String attributeCode = getAttribute().getCode();
		DtObject object = getObject();
		CommonUtils.assertObjectNotNull(object);
		// The attribute value is assumed to be a collection of DtObject; a value of any other type
		// fails with ClassCastException.
		@SuppressWarnings("unchecked")
		Collection<DtObject> oldValue = (Collection<DtObject>)object.getProperty(attributeCode);
		// A fresh set is returned, so changes to it do not touch the object's property, and
		// duplicates in the stored value collapse.
		return Sets.newHashSet(oldValue);
	}
	
	/**
	 * Возвращает ссылку на коллекцию (для обновления)
	 *
	 * @return
	 */
	public Content getParentContent()
	{
		return content;
	}
	
	/**
	 * Получить возможные типы для прикрепляемых объектов
	 * 
	 * @return
	 */
	public Collection<ClassFqn> getPossibleCaseFqns()
	{
		// An empty or unset list of cases falls back to Constants.NOONE_SET rather than an empty
		// collection.
		return !ObjectUtils.isEmpty(possibleCases) ? possibleCases : Constants.NOONE_SET;
	}
	
	/**
	 * Получить класс связываемого объекта
	 * 
	 * @return
	 */
	public MetaClassLite getRelatedMetaClass()
	{
		return relatedMetaClass;
	}
	
	/**
	 * Задает аттрибут для связи
	 * 
	 * @param attribute
	 */
	public void setAttribute(Attribute attribute)
	{
		this.attribute = attribute;
	}
	
	/**
	 * Сеттер для объекта, к которому идет добавление
	 *
	 * @param object
	 */
	@Override
	public void setObject(DtObject object)
	{
		// The object is wrapped in a new SimpleDtObject, so the form works with its own instance
		// instead of the one passed in.
		super.setObject(new SimpleDtObject(object));
	}
	
	/**
	 * Задает возможные классы, которые можно добавить к текущему объекту
	 * 
	 * @param possibleCases
	 */
	public void setPossibleCases(Collection<ClassFqn> possibleCases)
	{
		this.possibleCases = possibleCases;
	}
	
	/**
	 * Задает класс связываемых объектов
	 * 
	 * @param relatedMetaClass
	 */
	public void setRelatedMetaClass(MetaClassLite relatedMetaClass)
	{
		this.relatedMetaClass = relatedMetaClass;
	}
}
