/*
 * Decides whether a tree object counts as active. Null is inactive, and a tree wrapper is
 * unwrapped one level. After that, the removal flag of a known type decides the result.
 */
package ru.weldalix.core.server.treefilter;

import com.google.common.base.Predicate;

import ru.weldalix.core.server.TreeUUIDIdentifiable;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 *
 * Предикат проверки актуальности объекта.
 *
 */
public final class IsActivePredicate implements Predicate<IUUIDIdentifiable>
{
    public static final IsActivePredicate INSTANCE = new IsActivePredicate();

    private IsActivePredicate()
    {
    }

    @Override
    public boolean apply(IUUIDIdentifiable bo)
    {
        if (bo == null)
        {
            return false;
        }
        if (bo instanceof TreeUUIDIdentifiable)
        {
            IUUIDIdentifiable adaptee = ((TreeUUIDIdentifiable)bo).getAdaptee();
            // If the adaptee is null, neither check below matches and the result is true.
            bo = adaptee;
        }
        if (bo instanceof ICoreRemovable)
        {
            return !((ICoreRemovable)bo).isRemoved();
        }
        if (bo instanceof IScriptDtObject)
        {
            // Only a Boolean TRUE under "removed" marks the object inactive; a null or missing
            // value counts as active.
            return !Boolean.TRUE.equals(((IScriptDtObject)bo).get("removed"));
        }
        // Every other type counts as active.
        return true;
    }
}
