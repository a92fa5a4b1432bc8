/*
 * Child form context that tracks the attributes shown on the form and those the user changed, and
 * writes attribute values into the object with change notification. Shown attributes are kept in a
 * hash set. Changed ones are kept in a tree set ordered by declared metaclass. Each instance has
 * its own event bus, so field change events stay within the form. Subclasses fill possibleClasses.
 */
package ru.weldalix.dynaform.client.actioncommand;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.SimpleEventBus;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Абстрактный контекст формы. Контролирует использование атрибутов в форме.
 *
 */
public abstract class AbstractFormContext extends DefaultDynaContext implements FormContext
{
    /**
     * Список используемых атрибутов отображаемых на форме.
     */
    protected Set<Attribute> attributes = Sets.newHashSet();

    /**
     * Список доступных классов для объекта.
     */
    protected List<MetaClassLite> possibleClasses;

    /**
     * Список изменнных атрибутов
     */
    protected Set<Attribute> changedAttributes = Sets.newTreeSet(Attribute.DECLARED_METACLASS_COMPARATOR);

    /**
     * @param metainfo !: класс отображаемого объекта
     * @param parent  контекст родителя
     * @param object !: объект отображаемый на форме
     * @param errorMessageHandler обработчик сообщений об ошибках и предупреждениях
     */
    public AbstractFormContext(MetaClass metainfo, DynaContext parent, DtObject object, @Nullable ErrorAndAttentionMessageHandler errorMessageHandler)
    {
        // Each form context gets a new SimpleEventBus rather than its parent's bus.
        super(parent, metainfo, object, new SimpleEventBus(), errorMessageHandler);
    }

    public AbstractFormContext(MetaClass metaClass, DynaContext parent, DtObject v)
    {
        // Reuses the parent's error handler, so parent must not be null here.
        this(metaClass, parent, v, parent.getErrorAndAttentionMsgHandler());
    }

    @Override
    public Collection<Attribute> getAttributes()
    {
        return attributes;
    }

    @Override
    public Set<Attribute> getChangedAttributes()
    {
        return changedAttributes;
    }

    @Override
    public List<MetaClassLite> getPossibleClasses()
    {
        return possibleClasses;
    }

    @Override
    public boolean isAttributeChanged(Attribute attribute)
    {
        return changedAttributes.contains(attribute);
    }

    @Override
    public boolean isSameContext(FormContext other)
    {
        // Contexts are equal only when they are the same instance.
        return this == other;
    }

    @Override
    public void registerAttribute(Attribute... attrs)
    {
        registerAttribute(Arrays.asList(attrs));
    }

    @Override
    public void registerAttribute(Collection<Attribute> attr)
    {
        // Set semantics make repeated registration of the same attribute a no-op.
        attributes.addAll(attr);
    }

    public void reset()
    {
        // Only shown attributes are cleared; the changed set is kept.
        attributes.clear();
    }

    @Override
    public void setAttributeAndNotify(String attributeCode, Object value)
    {
        // Objects.equal treats two nulls as equal. For example, old "a" and new "a" return early
        // with no mark and no event. Otherwise the attribute must exist in the metaclass, or
        // checkNotNull throws with its code. The value is then written, marked as changed and
        // announced with this context as the source.
        Object oldValue = getObject().getProperty(attributeCode);
        if (Objects.equal(oldValue, value)) {
            return;
        }
        Attribute attribute = getMetainfo().getAttribute(attributeCode);
        Preconditions.checkNotNull(attribute, "Attribute %s isn't found", attributeCode);
        getObject().setProperty(attributeCode, value);
        setAttributeChanged(attribute);
        getEventBus().fireEvent(new FieldChangedEvent(attribute ,this, null));
    }

    @Override
    public void setAttributeChanged(Attribute attribute)
    {
        // Duplicates are decided by the tree set's comparator, not by equals.
        changedAttributes.add(attribute);
    }

    @Override
    public void unregisterAttribute(Attribute attr)
    {
        attributes.remove(attr);
    }
}
