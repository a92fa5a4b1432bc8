/*
 * Keys DtObject items by UUID, so tree code treats instances that share a UUID as the same item.
 */
package ru.weldalix.core.client.tree.dto;

import com.google.gwt.view.client.ProvidesKey;

import javax.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Provider ключа DTO-объектов.
 */
@Singleton
public class DtoKeyProvider implements ProvidesKey<DtObject>
{
    @Override
    public Object getKey(DtObject item)
    {
        return item.getUUID();
    }
}
