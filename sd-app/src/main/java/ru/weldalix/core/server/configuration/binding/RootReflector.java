/*
 * Reflects the settings object itself as the tree root, with no parent and no parent property.
 */
package ru.weldalix.core.server.configuration.binding;

/**
 * Корневой узел, представляющий сами настройки.
 */
public class RootReflector extends ConfigElementReflector
{
    protected RootReflector(Object nodeValue)
    {
        super(null, null, nodeValue, nodeValue.getClass());
    }
}
