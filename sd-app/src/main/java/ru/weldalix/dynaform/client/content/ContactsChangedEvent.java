package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.GwtEvent;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Событие изменения контактов.
 */
public class ContactsChangedEvent extends GwtEvent<ContactsChangedHandler>
{
    /**
     * Тип события.
     */
    private static final Type<ContactsChangedHandler> TYPE = new Type<ContactsChangedHandler>();

    private String propertyName;

    private DynaContext context;

    /**
     * Null means the event is not tied to any content.
     */
    @CheckForNull
    private Content content;

    /**
     * Возвращает единственный экземпляр типа события.
     */
    public static Type<ContactsChangedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Конструктор события.
     * 
     * @param propertyName
     *            - имя свойства
     * @param context
     *            - контекст в котором происходит событие
     * @param content
     *            - контент в котором происходит событие
     */
    public ContactsChangedEvent(String propertyName, DynaContext context, @Nullable Content content)
    {
        this.propertyName = propertyName;
        this.context = context;
        this.content = content;
    }

    /*
     * (non-Javadoc)
     * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
     */
    @Override
    public Type<ContactsChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Возвращает контент связанный с типом события, или null если его нет.
     * 
     * @return контент
     */
    @CheckForNull
    public Content getContent()
    {
        return content;
    }

    /**
     * Возвращает контекст связанный с типом события.
     * 
     * @return контекст
     */
    public DynaContext getContext()
    {
        return context;
    }

    /**
     * Возвращает имя связанного с событием свойства.
     * 
     * @return имя свойства
     */
    public String getPropertyName()
    {
        return propertyName;
    }

    /**
     * Возвращает <code>true</code>, если событие распроняется на {@code propertyName} в {@code content} с таким же {@code context} .
     * 
     * @param context
     *            - контекст
     * @param content
     *            - контент
     * @param propName
     *            - имя свойства
     * @return <code>true</code>, если событие относится к указанным свойствам, иначе <code>false</code>
     */
    public boolean isApplicable(DynaContext context, Content content, String propName)
    {
        // Contexts are compared by identity. Without a content on either side the event applies;
        // with its own content it applies only to a different content.
        return this.context == context && ((null != this.content && !this.content.equals(content))
                || (null == this.content && null == content)) && propName.equals(propertyName);
    }

    /*
     * (non-Javadoc)
     * @see com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared.EventHandler)
     */
    @Override
    protected void dispatch(ContactsChangedHandler handler)
    {
        handler.onContactsChanged(this);
    }
}
