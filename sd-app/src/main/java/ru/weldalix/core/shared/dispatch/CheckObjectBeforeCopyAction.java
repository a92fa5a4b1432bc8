/*
 * Request naming an object by UUID and class, to be checked before it is copied, answered with an
 * empty result. The protected constructor leaves both fields null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class CheckObjectBeforeCopyAction implements Action<EmptyResult>
{
    private String uuid;
    private ClassFqn fqn;

    public CheckObjectBeforeCopyAction(String uuid, ClassFqn fqn)
    {
        this.uuid = uuid;
        this.fqn = fqn;
    }

    protected CheckObjectBeforeCopyAction()
    {
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public String getUUID()
    {
        return uuid;
    }
}
