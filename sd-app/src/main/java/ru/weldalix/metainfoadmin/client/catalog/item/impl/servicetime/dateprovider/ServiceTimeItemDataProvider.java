/*
 * Fills a GWT table with rows for one service time catalog item. On each range change it reloads
 * the item through the object service and stores it in the shared context. It then pulls a
 * collection of T from the context with the injected extractor and converts each element to a
 * DtObject with a converter created for that context. The type T picks which extractor and
 * converter the Gin module wires in: days of the week or exclusion dates.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.view.client.HasData;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.DtoAsyncDataProvider;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Провайдер интервалов рабочего времени, для служб обработки
 */
public class ServiceTimeItemDataProvider<T> extends DtoAsyncDataProvider
{
    /**
     * Для загрузки объекта каталога, в котором находится время работы
     */
    @Inject
    protected ObjectService objectService;

    /**
     * Фабрика преобразователей элементов коллекции в DtObject
     */
    @Inject
    ServiceTimeItemDataProviderGinModule.ServiceTimeItemDtObjectConverterFactory<T> dtObjectConverterFactory;
    /**
     * Получение коллекции из {@link ServiceTimeItemContext#catalogItem}
     */
    @Inject
    ServiceTimeItemIntervalValuesExtractor<T> intervalValuesExtractor;
    /**
     * Контекст
     */
    protected final ServiceTimeItemContext context;

    /**
     * @param context {@link #context}
     */
    @Inject
    public ServiceTimeItemDataProvider(@Assisted ServiceTimeItemContext context)
    {
        this.context = context;
    }

    @Override
    protected void onRangeChanged(HasData<DtObject> display)
    {
        // загружаем объект каталога
        objectService.getDtObjectListResponse(getDtoCriteria(),
            new BasicCallback<GetDtObjectListResponse>(context.getDisplay())
            {
                @Override
                protected void handleSuccess(GetDtObjectListResponse value)
                {
                    // An empty response leaves the table and the context's previous catalog item
                    // untouched. The converter is created only after setCatalogItem, because
                    // PeriodDtObjectConverter reads the periods in its constructor.
                    if (value.getObjects().isEmpty())
                    {
                        return;
                    }
                    // кэшируем объект для дальнейшей загрузки коллекций
                    context.setCatalogItem(value.getObjects().get(0));

                    // извлекаем объекты из коллекции
                    // преобразуем и показываем
                    List<DtObject> objects = Lists.newArrayList(Collections2.transform(
                            intervalValuesExtractor.apply(context), dtObjectConverterFactory.create(context)));
                    // Collections2.transform returns a lazy view, so it is copied into a list
                    // first and each element is converted once. The whole list is then pushed as
                    // one exact page starting at row 0, whatever range was requested.
                    updateRowCount(objects.size(), true);
                    updateRowData(0, objects);
                }
            });
    }
}
