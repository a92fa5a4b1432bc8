/*
 * Dispatch request for the child folders of a parent DtObject, together with a string id, answered
 * by GetMetainfoChildsResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

/*
 * Получение всех дочерних для данного элемента папок
 */
public class GetMetainfoChildsAction implements Action<GetMetainfoChildsResponse>
{
    /**
     * Конструктор.
     */
    public GetMetainfoChildsAction()
    {
        // do nothing
    }
    
    /**
     * Конструктор.
     */
    public GetMetainfoChildsAction(DtObject parent, String unifiedId)
    {
        // The unifiedId argument is stored in the uniqueId field and read back through
        // getUniqueId.
        this.parent = parent;
        this.uniqueId = unifiedId;
    }
    
    public DtObject getParent()
    {
        return parent;
    }
    
    public String getUniqueId()
    {
        return uniqueId;
    }
    
    private DtObject parent;
    private String uniqueId;
}
