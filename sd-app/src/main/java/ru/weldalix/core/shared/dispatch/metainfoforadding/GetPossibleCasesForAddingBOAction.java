package ru.weldalix.core.shared.dispatch.metainfoforadding;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Действие получения возможных вариантов для добавления вложенного элемента. ЗАПРОС: 1. источник добавления либо
 * виджет ObjectList 2. Fqn добавляемого элемента
 */
public class GetPossibleCasesForAddingBOAction implements Action<GetPossibleCasesForAddingBOResponse>
{
    private ClassFqn addingBoFqn;
    private ObjectListBase content;
    private ClassFqn sourceFqn;
    private String sourceUuid;
    private String permissionMarker;

    /**
     * Конструктор
     * @param addingBoFqn addingBoFqn
     * @param sourceFqn sourceFqn
     * @param sourceUuid sourceUuid
     * @param permissionMarker маркер на наличие прав на добавление
     */
    public GetPossibleCasesForAddingBOAction(ClassFqn addingBoFqn, ClassFqn sourceFqn, String sourceUuid, String permissionMarker)
    {
        // Exactly one of content and addingBoFqn is set per constructor; the other is always null,
        // which is how a receiver can tell the two request kinds apart.
        content = null;
        this.addingBoFqn = addingBoFqn;
        this.sourceFqn = sourceFqn;
        this.sourceUuid = sourceUuid;
        this.permissionMarker = permissionMarker;
    }

    /**
     * Конструктор
     * @param content content
     * @param sourceFqn sourceFqn
     * @param sourceUuid sourceUuid
     * @param permissionMarker маркер на наличие прав на добавление
     */
    public GetPossibleCasesForAddingBOAction(ObjectListBase content, ClassFqn sourceFqn, String sourceUuid, String permissionMarker)
    {
        // Widget-based request: the fqn to add is left null and is expected to come from the
        // content instead.
        this.content = content;
        addingBoFqn = null;
        this.sourceFqn = sourceFqn;
        this.sourceUuid = sourceUuid;
        this.permissionMarker = permissionMarker;
    }

    /**
     * No-argument constructor kept for serialization; all fields stay null.
     */
    protected GetPossibleCasesForAddingBOAction()
    {
        super();
    }

    /**
     * @return the addingBoFqn
     */
    public ClassFqn getAddingBoFqn()
    {
        return addingBoFqn;
    }

    /**
     * @return the content
     */
    public ObjectListBase getContent()
    {
        return content;
    }
    
    /**
     * @return маркер для проверки наличия прав на добавление
     */
    public String getPermissionMarker(){
        return permissionMarker;
    }

    /**
     * @return the sourceFqn
     */
    public ClassFqn getSourceFqn()
    {
        return sourceFqn;
    }

    /**
     * @return the sourceUuid
     */
    public String getSourceUuid()
    {
        return sourceUuid;
    }
}
