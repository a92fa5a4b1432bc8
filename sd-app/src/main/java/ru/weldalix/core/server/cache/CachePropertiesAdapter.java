/*
 * Presents one named multi-property of a cache node as an IProperties map. Each read, write and
 * removal goes to the node's multi-property under propertiesFqn, with property names as the keys.
 * The public constructor makes sure the multi-property is registered on the node. The protected
 * one leaves the node null until a subclass calls initCacheNodeForProperties, which must happen
 * before any property access.
 */
package ru.weldalix.core.server.cache;

import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.ISProperties;

public class CachePropertiesAdapter implements IProperties
{
    private String propertiesFqn;
    private CacheNodeAdapter element;

    public CachePropertiesAdapter(final CacheNodeAdapter element, final String propertiesFqn)
    {
        // Must be set before initCacheNodeForProperties, which checks registration under this fqn.
        this.propertiesFqn = propertiesFqn;
        // Позволяет перегружать свойства на элементе
        initCacheNodeForProperties(element);
    }

    /**
     * Может понадобится, если свойства инициализируются не данными, а генерируется на лету
     *
     * @param propertiesFqn fqn свойств
     */
    protected CachePropertiesAdapter(final String propertiesFqn)
    {
        this.propertiesFqn = propertiesFqn;
    }

    @Override
    public <T> T getProperty(final String name)
    {
        return element.getMultiProperty(propertiesFqn, name);
    }

    @Override
    public <T> T getProperty(final String name, final T defaultValue)
    {
        final T value = getProperty(name);
        // hasProperty separates a stored null from an absent name: a name mapped to null returns
        // null, and only a missing name returns defaultValue.
        return (value == null && !hasProperty(name))
                ? defaultValue
                : value;
    }

    @Override
    public boolean hasProperty(final String name)
    {
        return propertyNames().contains(name);
    }

    @Override
    public Set<String> propertyNames()
    {
        return element.<String> getMultiPropertyKeys(propertiesFqn);
    }

    @Override
    public void removeProperty(final String name) throws UnsupportedOperationException
    {
        element.removeFromMultiProperty(propertiesFqn, name);
    }

    /**
     * Merges rather than replaces: names in properties overwrite same-named values, and names
     * present only here are kept. setAll behaves the same way.
     */
    public void setAddProperties(final ISProperties properties)
    {
        for (final String name : properties.propertyNames())
        {
            setProperty(name, properties.getProperty(name));
        }
    }

    @Override
    public void setAll(final ISProperties other)
    {
        setAddProperties(other);
    }

    @Override
    public <T> void setProperty(final String name, final T value) throws UnsupportedOperationException
    {
        element.putMultiProperty(propertiesFqn, name, value);
    }

    protected CacheNodeAdapter getElement()
    {
        return element;
    }

    protected void initCacheNodeForProperties(final CacheNodeAdapter element)
    {
        this.element = element;
        if (!element.hasMultiProperty(propertiesFqn))
        {
            element.initMultiProperties(propertiesFqn);
        }
    }
}
