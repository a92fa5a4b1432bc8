/*
 * Supplies the configurations table by loading the whole list from the server each time the
 * table's range changes.
 */
package ru.weldalix.advimport.client.admin.config;

import com.google.gwt.view.client.HasData;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListResponse;
import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.mvp.BasicCallback;

/**
 * Поставщик данных для конфиграций
 *
 */
public class AdvImportConfigDataProvider extends AbstractAsyncDataProvider<ImportConfigContainer>
{

    @Inject
    DispatchAsync service;

    @Override
    protected void onRangeChanged(final HasData<ImportConfigContainer> hasData)
    {
        // While the request is in flight, the row count is set to zero and marked as not exact.
        hasData.setRowCount(0, false);
        GetConfigurationListAction action = new GetConfigurationListAction();

        this.service.execute(action, new BasicCallback<GetConfigurationListResponse>()
        {
            @Override
            protected void handleSuccess(GetConfigurationListResponse value)
            {
                List<ImportConfigContainer> list = value.get();

                // The requested range is ignored: every returned row is placed from index 0, and
                // the count is marked exact. For example, five configurations give a row count of
                // 5.
                hasData.setRowData(0, list);
                hasData.setRowCount(list.size(), true);
                // Readiness is signalled only from the success callback, after rows and count are
                // set.
                fireReady();
            }
        });
    }
}
