package ru.weldalix.core.shared.dispatch.metainfoforadding;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие загрузки данных для формы добавления объекта.
 */
public class GetFormDataForAddingSystemObjectAction implements Action<GetFormDataForAddingSystemObjectResponse>
{
    private ClassFqn fqn;
    private String sourceUuid;

    /**
     * @param fqn fqn
     * @param sourceUuid uuid источника
     */
    public GetFormDataForAddingSystemObjectAction(ClassFqn fqn, String sourceUuid)
    {
        this.fqn = fqn;
        this.sourceUuid = sourceUuid;
    }

    /**
     * No-argument constructor kept for serialization; it leaves fqn and sourceUuid null, so
     * callers of the getters must tolerate null on such instances.
     */
    protected GetFormDataForAddingSystemObjectAction()
    {
        super();
    }

    /**
     * @return fqn
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * @return uuid источника
     */
    public String getSourceUuid(){
        return sourceUuid;
    }
}
