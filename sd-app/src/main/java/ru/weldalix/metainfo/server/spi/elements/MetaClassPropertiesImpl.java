package ru.weldalix.metainfo.server.spi.elements;

import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;

/**
 * Реализация модели свойств метакласса.
 * 
 */
public class MetaClassPropertiesImpl extends CachePropertiesAdapter
{

    /**
     * Метакласс-владелец свойств.
     */
    private final MetaClassImpl metaClass;

    /**
     * Создается.
     * 
     * @param metaClass
     *            - Метакласс, для которого создается объект
     * @param adapter
     *            - Элемент кэша
     * @param propertiesFqn
     *            - Полное квалифицированное имя
     */
    public MetaClassPropertiesImpl(MetaClassImpl metaClass, CacheNodeAdapter adapter, String propertiesFqn)
    {
        super(adapter, propertiesFqn);
        this.metaClass = metaClass;
    }

    /**
     * Получить метакласс.
     * 
     * @return Метакласс
     */
    public MetaClassImpl getMetaClass()
    {
        return metaClass;
    }

    /**
     * Falls back to the parent only when the key is not declared here, so a key stored here with a
     * null value still hides the parent's value.
     */
    @Override
    public <T> T getProperty(String key)
    {
        T res = super.getProperty(key);

        // The null check comes first so that a non-null value skips the declared-key lookup.
        if (res == null && !hasThisProperty(key))
        {
            MetaClassPropertiesImpl parent = getParentProperties();
            return parent != null ? parent.<T> getProperty(key) : null;
        }

        return res;
    }

    @Override
    public <T> T getProperty(String key, T defaultValue)
    {
        T res = super.getProperty(key);

        // The parent is asked with the same default, so the default is only returned when no class
        // in the chain declares the key.
        if (res == null && !hasThisProperty(key))
        {
            MetaClassPropertiesImpl parent = getParentProperties();
            return parent != null ? parent.<T> getProperty(key, defaultValue) : defaultValue;
        }

        return res;
    }

    @Override
    public boolean hasProperty(String key)
    {
        // The chain is walked upward until a declaring class is found or the parent is null.
        if (hasThisProperty(key))
        {
            return true;
        }

        MetaClassPropertiesImpl parent = getParentProperties();
        return parent != null ? parent.hasProperty(key) : false;
    }

    /**
     * Unlike hasProperty, this ignores parents and checks only this metaclass's own storage.
     */
    public boolean isPropertyDeclared(String key)
    {
        return hasThisProperty(key);
    }

    @Override
    public Set<String> propertyNames()
    {
        // A set is used because a key redeclared in a child and in its parent must appear only
        // once.
        Set<String> props = Sets.newHashSet();

        collectPropertyNames(props);

        return props;
    }

    @Override
    public void removeProperty(String key) throws UnsupportedOperationException
    {

        // Removing a key that is also visible through the parent is refused, since removing it
        // here would leave the inherited value visible anyway.
        MetaClassPropertiesImpl parent = getParentProperties();

        if (parent != null && parent.hasProperty(key))
        {
            throw new UnsupportedOperationException("property must be removed from metaclass where it is defined");
        }

        super.removeProperty(key);
    }

    /**
     * Собирает имена свойств.
     * 
     * @param set
     *            - Коллекция свойств
     */
    protected void collectPropertyNames(Set<String> set)
    {
        // Own names are taken from the base adapter, not from this class's propertyNames, so the
        // parent chain is not walked twice.
        set.addAll(super.propertyNames());

        MetaClassPropertiesImpl parent = getParentProperties();

        if (parent != null)
        {
            parent.collectPropertyNames(set);
        }
    }

    /**
     * Получить родительские свойства метакласса.
     * 
     * @return Свойства родительского метакласса, либо null, если такого не существует
     */
    protected MetaClassPropertiesImpl getParentProperties()
    {
        // With this default, lookups never leave this metaclass.
        return null;
    }

    /**
     * Проверка свойств метакласса.
     * 
     * @param key
     *            - Ключ, проверяется на наличие в контейнере
     * 
     * @return true, если свойство объявлено в хранилище свойств этого метакласса, иначе false
     */
    protected boolean hasThisProperty(String key)
    {
        return super.propertyNames().contains(key);
    }
}
