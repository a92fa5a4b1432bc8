/*
 * For one value type T, binds ListFilterOrElementCloneFactory of T to a clone factory and, unless
 * doNotBindContent was called, makes ListFilterOrElement of T injectable. The default factory is
 * ListFilterOrElementCloneFactoryImmutableImpl, which reuses values instead of copying them;
 * setCloneFactory replaces it. Both setters return this and must run before installation.
 */
package ru.weldalix.metainfo.client.ui.objectlist;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/** 
 * GIN-модуль, связывающий фабрику клонирования и элемент фильтра для заданного типа значения.
 */
public class ListFilterMetainfoUIGinModule<T> extends AbstractGinModule
{
    /**
     * Reflective form of the value class, used to build parameterized binding keys.
     */
    private final Type clazz; 
    private TypeLiteral<? extends ListFilterOrElementCloneFactory<T>> cloneFactory;
    private boolean bindContent = true;

    public ListFilterMetainfoUIGinModule(Class<T> clazz)
    {
        this.clazz = TypeLiteral.get(clazz).getType();
        cloneFactory = Gin.parameterizedTypeLiteral(ListFilterOrElementCloneFactoryImmutableImpl.class, clazz);
    }

    public ListFilterMetainfoUIGinModule<T> doNotBindContent()
    {
    	bindContent = false;
    	return this;
    }

    public ListFilterMetainfoUIGinModule<T> setCloneFactory(
            Class<? extends ListFilterOrElementCloneFactory<T>> factoryClazz)
    {
        this.cloneFactory = TypeLiteral.get(factoryClazz);
        return this;
    }

    @Override
    protected void configure()
    {
        bind(Gin.<ListFilterOrElementCloneFactory<T>>typeLiteral(ListFilterOrElementCloneFactory.class, clazz)).to(cloneFactory);
        if (bindContent)
        {
        	// Untargeted binding, so the injector can create the element directly, for example
        	// through the provider in the clone factory.
        	bind(Gin.<ListFilterOrElement<T>>typeLiteral(ListFilterOrElement.class, clazz));
        }
    }
}
