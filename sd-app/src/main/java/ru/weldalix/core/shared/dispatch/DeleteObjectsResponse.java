/*
 * Reply to DeleteObjectsAction with two string-to-string maps, one returned by getUuids and one of
 * error messages, plus a page-reload flag.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на {@link DeleteObjectsAction}. Просто подтверждение удаления.
 *
 *
 */
public class DeleteObjectsResponse implements Result
{
    private HashMap<String, String> uuids;
    private HashMap<String, String> errorMessages;
	/**
	 * The flag is a boxed Boolean, so it is null when the constructor received null, and callers
	 * that unbox isNeedToReloadPage have to allow for that.
	 */
	private Boolean needToReloadPage;

    /**
     * The parameter is named needToRefreshPage but is stored in needToReloadPage; both maps are
     * kept as given.
     */
    public DeleteObjectsResponse(HashMap<String, String> uuids, HashMap<String, String> errorMessages, Boolean needToRefreshPage)
    {
        this.uuids = uuids;
        this.errorMessages = errorMessages;
		this.needToReloadPage = needToRefreshPage;
    }

    protected DeleteObjectsResponse()
    {
    }

    public Map<String, String> getErrorMessages()
    {
        return errorMessages;
    }

    public Map<String, String> getUuids()
    {
        return uuids;
	}

	public Boolean isNeedToReloadPage()
	{
		return needToReloadPage;
	}
}
