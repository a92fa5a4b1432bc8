/*
 * Result carrying a folder's child DtObjects, the children that are fully selected, those that are
 * partially selected, and a count passed in as the number of groups without a role.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/*
 * Ответ с детьми
 */
@SuppressWarnings("serial")
public class GetMetainfoChildsResponse extends SimpleResult<ArrayList<Group>>
{
    /**
     * Serialization constructor, which leaves all three lists null and the count at zero.
     */
    public GetMetainfoChildsResponse()    {
    }
    
    public GetMetainfoChildsResponse(ArrayList<DtObject> childs, ArrayList<DtObject> selectedFully, ArrayList<DtObject> partiallySelected, int numberOfGroupsWithoutRole)
    {
        this.childs = childs;
        this.selectedFullySet = selectedFully;
        this.partiallySelectedSet = partiallySelected;
        // The numberOfGroupsWithoutRole argument is kept in the field named number and returned by
        // getNumber.
        this.number = numberOfGroupsWithoutRole;
    }
    
    private ArrayList<DtObject> childs, partiallySelectedSet, selectedFullySet;
    
    private int number; 
    
    public ArrayList<DtObject> getChilds()
    {
        return childs;
    }
    
    public int getNumber()
    {
        return number;
    }
    
    public ArrayList<DtObject> getPartiallySelected()
    {
        return partiallySelectedSet;
    }
    
    public ArrayList<DtObject> getSelectedFully()
    {
        return selectedFullySet;
    }    
}
