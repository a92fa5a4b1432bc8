/*
 * Loads every connection for the admin table in one request, sorts the list by title ignoring case
 * and hands it to the display starting at row 0, so the requested range is not used for paging.
 */
package ru.weldalix.advimport.client.admin.connections;

import com.google.gwt.view.client.HasData;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.GetConnectionListAction;
import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dispatch.SimpleResult;

public class AdvImportConnectionDataProvider extends AbstractAsyncDataProvider<AdvImportConnection>
{
    @Inject
    DispatchAsync service;
    
    @SuppressWarnings("synthetic-access")
    @Override
    protected void onRangeChanged(final HasData<AdvImportConnection> hasData)
    {
        // Resets the row count and marks it inexact before the request, so the table shows no
        // stale total while the list is loading.
        hasData.setRowCount(0, false);
        
        service.execute(new GetConnectionListAction(), new BasicCallback<SimpleResult<List<AdvImportConnection>>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<List<AdvImportConnection>> value)
            {
                List<AdvImportConnection> list = value.get();
                // Sorts the received list in place, and that same list object is then passed to
                // the display.
                Collections.sort(list, ITitled.IGNORE_CASE_COMPARATOR);
                
                hasData.setRowData(0, list);
                hasData.setRowCount(list.size(), true);
                
                // Signals readiness only after the rows and the exact count have been set.
                fireReady();
            }
        });
    }
}
