/*
 * Request for records that contain a text fragment, answered with GetSearchResultResponse. The
 * search string, the parent object and a unique identifier are set together in the constructor and
 * only read afterwards.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Действие получения списка найденных записей, содержащих искомый фрагмент текста.
 *
 */
public class GetSearchResultAction implements Action<GetSearchResultResponse>
{

    private DtObject parent;
    private String uniqueId;
    private String searchString;

    public GetSearchResultAction()
    {
        // GWT
    }

    /**
     * The arguments are ordered search string, parent, unique id, which differs from the field
     * order, so swapping the two String parameters still compiles.
     */
    public GetSearchResultAction(String searchString, DtObject parent, String uniqueId)
    {
        this.searchString = searchString;
        this.parent = parent;
        this.uniqueId = uniqueId;
    }

    public DtObject getParent()
    {
        return parent;
    }

    public String getSearchString()
    {
        return searchString;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

}
