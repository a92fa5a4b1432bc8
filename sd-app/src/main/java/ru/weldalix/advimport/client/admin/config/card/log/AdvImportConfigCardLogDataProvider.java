/*
 * Async data provider for the import log table of one configuration. On every range change it
 * requests all File objects whose source is "advimport$" followed by the configuration UUID. It
 * puts the whole list into the display without looking at the requested range, then signals
 * readiness.
 */
package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.gwt.view.client.HasData;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;

/**
 * Провайдер данных таблицы логов импорта: файлы логов, прикрепленные к конфигурации импорта
 */
public class AdvImportConfigCardLogDataProvider extends AbstractAsyncDataProvider<DtObject>
{
    /**
     * Критерий всех файлов логов конфигурации импорта (источник файла - "advimport$" + UUID
     * конфигурации)
     */
    public static DtoCriteria allLogElements(ImportConfigContainer config)
    {
        return new DtoCriteria(Constants.File.FQN).addFilters(Filters.eq("source", "advimport$" + config.getUUID()));
    }

    @Inject
    private DispatchAsync dispatch;

    private final ImportConfigContainer config;

    @AssistedInject
    public AdvImportConfigCardLogDataProvider(@Assisted ImportConfigContainer config)
    {
        this.config = config;
    }

    /**
     * Загружает все логи конфигурации одним запросом
     */
    @Override
    protected void onRangeChanged(final HasData<DtObject> hasData)
    {
        // The row count is reset to 0, marked not exact, before the request, so the table shows no
        // rows while it waits.
        hasData.setRowCount(0, false);
        dispatch.execute(new GetDtObjectListAction(allLogElements(config)),
            new BasicCallback<GetDtObjectListResponse>()
            {
                @Override
                protected void handleSuccess(GetDtObjectListResponse value)
                {
                    List<DtObject> list = value.getObjects();
                    // All rows are placed from index 0, whatever the visible range is. For
                    // example, 30 log files give the display all 30 rows and an exact row count of
                    // 30.
                    hasData.setRowData(0, list);
                    hasData.setRowCount(list.size(), true);
                    // Called only on success, so a failed request never signals readiness from
                    // here.
                    fireReady();
                }
            });
    }
}
