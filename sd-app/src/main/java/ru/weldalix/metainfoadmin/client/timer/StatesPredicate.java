/*
 * Accepts only objects whose UUID is non-null and recognised by DtoStateHierarchy as a state node.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;

/**
 * Фильтр для проверки объекта - является ли он статусом.
 */
public class StatesPredicate implements Predicate<DtObject>
{
    @Override
    public boolean apply(DtObject input)
    {
        String uuid = input.getUUID();
        return uuid != null && DtoStateHierarchy.isStateNode(uuid);
    }

}
