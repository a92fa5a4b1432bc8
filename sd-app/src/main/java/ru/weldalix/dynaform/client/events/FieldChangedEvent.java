package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.GwtEvent;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Событие, показывающее, что значение поля изменилось.
 */
public class FieldChangedEvent extends GwtEvent<FieldChangedHandler>
{
    /** Тип события */
    private static final Type<FieldChangedHandler> TYPE = new Type<FieldChangedHandler>();

    /**
     * @return Type<FieldChangedHandler> тип события
     */
    public static Type<FieldChangedHandler> getType()
    {
        return TYPE;
    }

    /** Измененное поле */
    private Attribute attribute;
    /** Контекст, к которомму относится изменение поля */
    private FormContext context;
    /** Контент, в котором изменилось поле */
    @CheckForNull
    private Content content;
    /** Дополнительное свойство события */
    @CheckForNull
    private Object property;

    /**
     * Конструктор
     * @param attribute Измененное поле
     * @param context Контекст, к которомму относится изменение поля
     * @param content Контент, в котором изменилось поле
     */
    public FieldChangedEvent(Attribute attribute, FormContext context, @Nullable Content content)
    {
    	// Delegates with no property, so isApplicable falls back to comparing contents.
    	this(attribute, context, content, null);
    }

    /**
     * Конструктор
     * @param attribute Измененное поле
     * @param context Контекст, к которомму относится изменение поля
     * @param content Контент, в котором изменилось поле
     * @param property Дополнительное свойство события
     */
    public FieldChangedEvent(Attribute attribute,  FormContext context, @Nullable Content content, @Nullable Object property)
    {
        this.attribute = attribute;
        this.context = context;
        this.content = content;
        this.property = property;
    }

    /**
     * Конструктор
     * @param attribute Измененное поле
     * @param context Контекст, к которомму относится изменение поля
     * @param property Дополнительное свойство события
     */
    public FieldChangedEvent(Attribute attribute,  FormContext context, @Nullable Object property)
    {
    	// Delegates with no content; filtering then relies on the property.
    	this(attribute, context, null, property);
    }

    /**
     * @return тип события
     */
    @Override
    public Type<FieldChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return Измененное поле
     */
    public Attribute getAttribute()
    {
        return attribute;
    }

    /**
     * @return Контент, в котором изменилось поле
     */
    @CheckForNull
    public Content getContent()
    {
        return content;
    }

    /**
     * @return Контекст, к которомму относится изменение поля
     */
    public FormContext getContext()
    {
        return context;
    }

    /**
     * @return Дополнительное свойство события
     */
    @CheckForNull
    public Object getProperty()
    {
        return property;
    }

    /**
     * Признак, что событие можно обработать
     * @param context контекст
     * @param content контент
     * @return true - обрабатывать событие
     */
    public boolean isApplicable(FormContext context, @Nullable Content content, @Nullable Object property, Attribute attr)
    {
    	// Equal non-null properties reject the event; a handler never reacts to an
    	// event carrying its own property.
    	if (null != property && ObjectUtils.equals(this.property, property))
    	{
    		return false;
    	}

    	// With no properties on either side, an event from the same content (or both contents
    	// null) is skipped too, so a content ignores its own changes.
    	if (null == this.property && null == property && ObjectUtils.equals(this.content, content))
    	{
    		return false;
    	}
        // Otherwise the contexts must match and the attribute must be the same, or share its code
        // within one class hierarchy.
        return context.isSameContext(this.context) && (attr.equals(attribute) || isSameClassAttribute(attr, attribute));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(FieldChangedHandler handler)
    {
        handler.onFieldChanged(this);
    }

    /**
     * Проверка атрибутов на совпадение в пределах класса
     * @param attr1 аттрибут 1
     * @param attr2 аттрибут 2
     * @return True - если коды атрибутов совпадают и их метаклассы относятся к одному классу
     */
    private boolean isSameClassAttribute(Attribute attr1, Attribute attr2) {
      // Example: codes "title" on a class and on one of its cases match, because one side is a
      // class and the other belongs to it; two distinct cases never match this way.
      return ObjectUtils.equals(attr1.getCode(), attr2.getCode())
          && (attr1.getMetaClassLite().getFqn().isClass()
          || attr2.getMetaClassLite().getFqn().isClass())
          && attr1.getMetaClassLite().getFqn().isSomeClass(attr2.getMetaClassLite().getFqn());
    }
}
