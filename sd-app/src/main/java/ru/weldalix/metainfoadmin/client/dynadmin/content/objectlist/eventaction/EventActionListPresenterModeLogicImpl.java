/*
 * Adjusts the active advanced-list logic for event action lists. The total-count button asks the
 * event action service for a count that also applies the content's own filters, and binding sets a
 * page size of 100 before the parent bind runs.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionServiceAsync;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvListPresenterModeLogicActiveImpl;

/**
 * Специальная логика для расширенного списка обработчиков действий
 */
public class EventActionListPresenterModeLogicImpl<C extends ObjectListBase,
        R extends ObjectListContext>
    extends AdvListPresenterModeLogicActiveImpl<C, R, ObjectListActive>
{
    /**
     * {@link EventActionServiceAsync}
     */
    @Inject
    private EventActionServiceAsync eventActions;

    /**
     * Обработчик запроса общего количества обработчиков действий с учётом фильтров контента
     */
    @Override
    protected ClickHandler getAllCountClickHandler()
    {
        return new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The content is cast to EventActionList, so this logic fits only lists whose
                // content is of that type; other content throws ClassCastException when clicked.
                EventActionList content = (EventActionList)listContext.getContent();
                DtoCriteria criteria = criteriaGenerator.get().generateCountCriteria();
                // Appending the content's filters to the generated count criteria limits the count
                // by those filters as well as by the generated criteria.
                criteria.getFilters().addAll(content.getFilters());
                eventActions.count(criteria, new ContextualCallback<Integer>(context)
                {
                    @Override
                    protected void handleSuccess(Integer value)
                    {
                        // The pager's object count is set only on success; a failed call is left
                        // to ContextualCallback's own handling.
                        pager.setObjectCount(value);
                    }
                });
            }
        };
    }

    /**
     * @see ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvListPresenterModeLogicActiveImpl#onBind()
     */
    @Override
    protected void onBind()
    {
        // The page size is set before super.onBind, so the value of 100 is already in place when
        // the parent bind runs.
        pager.setPageSize(100);
        super.onBind();
    }
}
