/*
 * A shared GWT key provider that uses an item's UUID as its key, so cell widgets and selection
 * models treat items with equal UUIDs as the same item.
 */
package ru.weldalix.common.client.utils;

import com.google.gwt.view.client.ProvidesKey;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public class IUUIDIdentifiableKeyProvider implements ProvidesKey<IUUIDIdentifiable>
{
    private static IUUIDIdentifiableKeyProvider instance = new IUUIDIdentifiableKeyProvider();

    public static IUUIDIdentifiableKeyProvider getInstance()
    {
        return instance;
    }

    @Override
    public Object getKey(IUUIDIdentifiable item)
    {
        return item.getUUID();
    }
}
