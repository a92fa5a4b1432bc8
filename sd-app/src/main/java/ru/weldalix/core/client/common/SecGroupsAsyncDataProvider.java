/*
 * Data provider that answers every range change by fetching all security groups over the
 * dispatcher and pushing them into the display in one go.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.view.client.HasData;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityGroupsResponse;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Провайдер данных, делающий RPC-запрос для получения списка sec-групп.
 * <p>
 * Запрос выполняется в onRangeChanged.
 *
 */
public class SecGroupsAsyncDataProvider extends AbstractAsyncDataProvider<Group>
{
    @Inject
    DispatchAsync service;

    @Override
    protected void onRangeChanged(final HasData<Group> display)
    {
        // Clears the known row count, marked not exact, while the request is pending.
        display.setRowCount(0, false);
        service.execute(new GetSecurityGroupsAction(), new BasicCallback<GetSecurityGroupsResponse>()
        {
            @Override
            protected void handleSuccess(GetSecurityGroupsResponse result)
            {
                List<Group> data = result.get();
                // All groups are set as one page from row 0, and the count is then marked exact,
                // so the display's requested range is never read.
                display.setRowData(0, data);
                display.setRowCount(data.size(), true);
                // Called last, after rows and count are set; on failure only BasicCallback's
                // handling runs and this is not reached.
                fireReady();
            }
        });
    }
}
