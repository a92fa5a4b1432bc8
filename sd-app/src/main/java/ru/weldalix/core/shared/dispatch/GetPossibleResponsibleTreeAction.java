/*
 * Tree variant of the responsible-object request, answered with
 * GetPossibleResponsibleTreeResponse. It adds a parent node, an extra object held in empty, and a
 * folders flag. setParent and setWithFolders return this for chaining, while setEmpty returns
 * nothing.
 */
package ru.weldalix.core.shared.dispatch;

import ru.weldalix.core.shared.dto.DtObject;

public class GetPossibleResponsibleTreeAction extends GetPossibleResponsibleActionBase<GetPossibleResponsibleTreeResponse>
{
    private DtObject parent;
    private DtObject empty;
    private boolean withFolders;
    
    public DtObject getEmpty()
    {
        return empty;
    }
    
    public DtObject getParent()
    {
        return parent;
    }
    
    public boolean isWithFolders()
    {
        return withFolders;
    }
    
    public void setEmpty(DtObject empty)
    {
        this.empty = empty;
    }
    
    public GetPossibleResponsibleTreeAction setParent(DtObject parent)
    {
        this.parent = parent;
        return this;
    }
    
    public GetPossibleResponsibleTreeAction setWithFolders(boolean withFolders)
    {
        this.withFolders = withFolders;
        return this;
    }
    
}
