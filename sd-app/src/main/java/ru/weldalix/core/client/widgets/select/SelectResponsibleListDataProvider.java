/*
 * Loads the list of possible responsibles for a select widget from the server through the
 * dispatcher, either one page at a time or by search string. Every request carries the UUID from
 * the injected ResponsibleIdentifier as its action id, and unbind sends an UnbindResponsibleAction
 * with that same UUID. getData builds the request and getDataCallback handles the response. On
 * success the loaded objects are appended to the accumulated list and passed to refresh, which
 * writes the fixed options ahead of them to the display and fires the ready notification.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.GetPossibleResponsibleActionInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleIdentifier;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.utils.AbstractDtoAsyncDataProvider;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleListAction;
import ru.weldalix.core.shared.dispatch.UnbindResponsibleAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class SelectResponsibleListDataProvider extends AbstractDtoAsyncDataProvider<GetDtObjectListResponse> implements HasUnbind
{
    @Inject
    private GetPossibleResponsibleActionInitializer actionInitializer;
    
    @Inject
    private ResponsibleIdentifier respIdetifier;
    
    @Inject
    public SelectResponsibleListDataProvider(@Assisted PresentationContext prsContext)
    {
        super(prsContext);
    }
    
    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        UnbindResponsibleAction action = new UnbindResponsibleAction(respIdetifier.getUUID());
        action.setList();
        dispatch.execute(action, new SimpleResultCallbackDecorator<>(callback));
    }
    
    @Override
    protected void getData(Range range, boolean recalculate, AsyncCallback<GetDtObjectListResponse> callback)
    {
        GetPossibleResponsibleListAction action = null;
        // With a range, the request asks for one page by start and length; without a range, it is
        // built from the current search string instead.
        if(range != null)
        {
            action = new GetPossibleResponsibleListAction(range.getStart(), range.getLength(), getActionId());
        }
        else
        {
            action = new GetPossibleResponsibleListAction(getSearchString(), getActionId());
        }
        // Lets the initializer fill in the action from the presentation context before it is sent.
        actionInitializer.init(prsContext, action);
        
        dispatch.execute(action, callback);
    }
    
    @Override
    protected AsyncCallback<GetDtObjectListResponse> getDataCallback(final String searchString,
            final HasData<DtObject> display, final Range visible)
    {
        return new BasicCallback<GetDtObjectListResponse>()
        {
            @Override
            protected void handleFailure(Throwable t)
            {
                super.handleFailure(t);
                display.setRowCount(0, true);
            }

            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                // Drops the response if the search string changed while the request was pending,
                // so results of an older search never reach the display.
                if(!ObjectUtils.equals(searchString, SelectResponsibleListDataProvider.this.searchString))
                {
                    return;
                }
                SelectResponsibleListDataProvider.this.allCount = response.allCount();
                SelectResponsibleListDataProvider.this.allCountExact = response.allCountExact();
                // Objects accumulate across pages instead of replacing the earlier ones.
                getObjects().addAll(response.getObjects());
                refresh(response.allCount(), response.allCountExact(), visible, response.getSelectedValues(), display, getObjects());
            }
        };
    }
    
    @Override
    protected void refresh(int allCount,
                           boolean allCountExact,
                           Range visible,
                           SelectedValueDtObject selectedValue,
                           HasData<DtObject> display,
                           List<DtObject> objects)
    {
        int count = countObjects(allCount, visible);
        display.setRowCount(count, allCountExact);
        // Rows start with the fixed options and continue with the loaded objects. For example,
        // with two options and visible start 0, rows 0 and 1 get the options and the objects start
        // at row 2. With visible start 5, the objects are written from row 5.
        if(visible.getStart() < options.size())
        {
            display.setRowData(visible.getStart(), options.subList(visible.getStart(), options.size()));
            display.setRowData(options.size(), objects);
        }
        else
        {
            display.setRowData(visible.getStart(), objects);
        }
        fireReady(isFiltered(), selectedValue);
    }
    
    private String getActionId()
    {
        return respIdetifier.getUUID();
    }
    
    private boolean isFiltered()
    {
        Attribute attribute = prsContext.getAttribute();
        if(attribute == null)
        {
            return false;
        }
        // A null filter flag on the attribute counts as not filtered.
        return Boolean.TRUE.equals(attribute.isFilteredByScript());
    }
}
