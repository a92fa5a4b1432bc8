/*
 * Request carrying a source UUID and a class identifier, answered with an empty result. Both
 * values are fixed at construction, and the protected constructor leaves both null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class ChangeTemporaryObjectsSourceFqnAction implements Action<EmptyResult>
{
    private String sourceUUID;
    private ClassFqn sourceFqn;

    public ChangeTemporaryObjectsSourceFqnAction(String sourceUUID, ClassFqn sourceFqn)
    {
        this.sourceUUID = sourceUUID;
        this.sourceFqn = sourceFqn;
    }

    protected ChangeTemporaryObjectsSourceFqnAction()
    {
    }

    public ClassFqn getSourceFqn()
    {
        return sourceFqn;
    }

    public String getSourceUUID()
    {
        return sourceUUID;
    }
}
