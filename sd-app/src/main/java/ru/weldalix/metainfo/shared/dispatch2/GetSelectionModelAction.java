/*
 * Request for the model of selected elements, answered with GetSelectionModelResponse. It carries
 * an object, a unique identifier, a client tree list and a list of previously selected items, all
 * stored as given and read back through getters.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Действие получения модели выбранных элементов
 */
public class GetSelectionModelAction implements Action<GetSelectionModelResponse>
{

    private DtObject object;
    private String uniqueId;
    /**
     * Both list fields keep the caller's ArrayList instances, so changing those lists before
     * dispatch changes what the action carries.
     */
    private ArrayList<DtObject> clientTree;
    private ArrayList<DtObject> historySelected;

    public GetSelectionModelAction()
    {
        // GWT
    }

    /**
     * The arguments are ordered object, unique id, client tree, history selected; the two lists
     * share a type, so swapping them compiles.
     */
    public GetSelectionModelAction(DtObject object, String uniqueId, ArrayList<DtObject> clientTree,
            ArrayList<DtObject> historySelected)
    {
        this.object = object;
        this.uniqueId = uniqueId;
        this.clientTree = clientTree;
        this.historySelected = historySelected;
    }

    public ArrayList<DtObject> getClientTree()
    {
        return clientTree;
    }

    public ArrayList<DtObject> getHistorySelected()
    {
        return historySelected;
    }

    public DtObject getObject()
    {
        return object;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

}
