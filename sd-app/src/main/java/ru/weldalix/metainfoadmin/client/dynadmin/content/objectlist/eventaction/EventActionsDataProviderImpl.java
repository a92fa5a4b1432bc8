/*
 * Loads one page of event-action rows for an advanced list. The page range becomes criteria, and
 * the filters stored on the list's content are added to them. The request then goes through the
 * dispatcher, and the loaded callback fills the display.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import com.google.gwt.view.client.HasData;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionListAction;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.mode.active.data.AdvListDataProviderImpl;

public class EventActionsDataProviderImpl extends AdvListDataProviderImpl
{
    /** диспатчер */
    @Inject
    private DispatchAsync dispatch;
    /** контекст списка */
    @Inject
    private ListGlobalContext listContext;

    @Override
    protected void loadData(HasData<DtObject> display)
    {
        // The cast assumes the list content is an EventActionList; any other content type fails
        // here with a ClassCastException.
        EventActionList content = (EventActionList)listContext.getContent();
        GetEventActionListAction action = new GetEventActionListAction();
        DtoCriteria criteria = criteriaGenerator.generateCriteria(getRange());
        criteria.getFilters().addAll(content.getFilters());
        action.setCriteria(criteria);
        dispatch.execute(action, getObjectListLoadedCallback(display));
    }
}
