package ru.weldalix.metainfo.server.spi;

import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.DependenceImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;

/**
 * Событие завершения инициализации атрибута
 */
public class AfterAttributeInitializedEvent extends ApplicationEvent
{

    /**
     * См. {@link ApplicationEvent}
     */
    public AfterAttributeInitializedEvent(MetaClassImpl metaClass, DeclaredAttributeImpl source)
    {
        // The attribute is the event source; the metaclass is kept separately.
        super(source);
        this.metaClass = metaClass;
    }

    private static final long serialVersionUID = 1L;
    private MetaClassImpl metaClass;
    // Зависимости атрибута {issue.state}.{state}.(REQUIRED_IF_TRANS)
    private List<DependenceImpl> depends = Collections.emptyList();
    // Дочерний ли это атрибут
    private boolean nullParentRelation = true;

    /**
     * Возвращает инициализируемый атрибут
     */
    public DeclaredAttributeImpl getAttribute()
    {
        // The cast holds because the constructor only accepts a DeclaredAttributeImpl as source.
        return (DeclaredAttributeImpl)super.getSource();
    }

    /**
     * Возвращает зависимости атрибута {issue.state}.{state}.(REQUIRED_IF_TRANS)
     */
    public List<DependenceImpl> getDepends()
    {
        return depends;
    }

    /**
     * Возвращает метакласс атрибута
     */
    public MetaClassImpl getMetaClass()
    {
        return metaClass;
    }

    /**
     * Возвращает является ли атрибут дочерним
     */
    public boolean isNullParentRelation()
    {
        return nullParentRelation;
    }

    /**
     * Задает зависимости атрибута {issue.state}.{state}.(REQUIRED_IF_TRANS)
     * 
     * @param depends
     */
    public AfterAttributeInitializedEvent setDepends(List<DependenceImpl> depends)
    {
        // Returns this so the setters can be chained after construction.
        this.depends = depends;
        return this;
    }

    /**
     * Задает является ли атрибут дочерним
     * @param nullParentRelation
     */
    public AfterAttributeInitializedEvent setNullParentRelation(boolean nullParentRelation)
    {
        this.nullParentRelation = nullParentRelation;
        return this;
    }
}
