/*
 * Answer to GetSelectionModelAction: a list of fully selected elements, a list of partially
 * selected elements and a number, all fixed at construction.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Ответ на запрос модели выбранных элементов
 *
 */
public class GetSelectionModelResponse implements Result
{

    private ArrayList<DtObject> partiallySelectedSet;
    private ArrayList<DtObject> selectedFullySet;
    private int number;

    public GetSelectionModelResponse()
    {
        // GWT
    }

    /**
     * The fully selected list comes first among the parameters, although the partially selected
     * field is declared first; the getters drop the Set suffix from the field names.
     */
    public GetSelectionModelResponse(ArrayList<DtObject> selectedFullySet, ArrayList<DtObject> partiallySelectedSet,
            int number)
    {
        this.selectedFullySet = selectedFullySet;
        this.partiallySelectedSet = partiallySelectedSet;
        this.number = number;
    }

    /**
     * Stored as passed, not computed from either list.
     */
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
