/*
 * Request carrying a collection of object UUIDs; its declared reply is a SimpleResult holding a
 * collection of strings.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие на определение превышения для объектов количества комментариев
 *
 *
 */
public class CheckObjectsExceedsCommentsAmountAction implements Action<SimpleResult<Collection<String>>>
{
    private Collection<String> uuids;

    public CheckObjectsExceedsCommentsAmountAction(Collection<String> uuids)
    {
        // The caller's collection is stored as given, not copied, so later changes to it are still
        // seen.
        this.uuids = uuids;
    }

    protected CheckObjectsExceedsCommentsAmountAction()
    {
    }

    public Collection<String> getUuids()
    {
        return uuids;
    }
}
