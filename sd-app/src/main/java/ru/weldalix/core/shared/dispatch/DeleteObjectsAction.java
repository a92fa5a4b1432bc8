/*
 * Request to delete several objects, either by an explicit UUID set or by a DtoCriteria selection,
 * answered by DeleteObjectsResponse.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Действие удаления объектов.
 *
 *
 */
public class DeleteObjectsAction implements Action<DeleteObjectsResponse>
{
    private HashSet<String> uuids;
    private DtoCriteria dtoCriteria;

    /**
     * Each constructor fills only one source and leaves the other null, so a handler has to check
     * which getter returns a value.
     */
    public DeleteObjectsAction(DtoCriteria dtoCriteria)
    {
        this.dtoCriteria = dtoCriteria;
    }

    public DeleteObjectsAction(HashSet<String> uuids)
    {
        this.uuids = uuids;
    }

    protected DeleteObjectsAction()
    {
    }

    public DtoCriteria getDtoCriteria()
    {
        return dtoCriteria;
	}

	public Set<String> getUuids()
    {
        return uuids;
    }
}
