package ru.weldalix.core.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Провайдер для заполнения dto объектами.
 */
public class DtoAsyncDataProvider extends AbstractAsyncDataProvider<DtObject>
{

    @Inject
    protected ObjectService service;
    protected Display display;

    protected DtoCriteria dtoCriteria;

    public DtoCriteria getDtoCriteria()
    {
        return dtoCriteria;
    }

    /**
     * Инициализация
     */
    public void init(Display display, DtoCriteria dtoCriteria)
    {
        // Must run before the first range change, because dtoCriteria is used without a null
        // check.
        this.display = display;
        this.dtoCriteria = dtoCriteria;
    }

    /**
     * @see AbstractAsyncDataProvider#onRangeChanged(HasData)
     */
    @Override
    protected void onRangeChanged(final HasData<DtObject> data)
    {
        // The criteria's range is set to the visible range before each request.
        dtoCriteria.setRange(data.getVisibleRange());
        onRangeChanged(data, new BasicCallback<GetDtObjectListResponse>(display) {

            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                List<DtObject> list = response.getObjects();
                // The row count is at least start plus the rows returned. Start 50 with 20 rows
                // and allCount 0 gives 70; allCount 200 gives 200.
                int count = data.getVisibleRange().getStart() + list.size();
                count = (count >= response.allCount()) ? count : response.allCount();
                updateRowCount(count, response.allCountExact());
                updateRowData(data.getVisibleRange().getStart(), list);
                fireReady();
            }
        });
    }

    /**
     * Метод получения {@link GetDtObjectListResponse} от сервера. В разных наследниках этого класса можно переопределить
     * метод получения {@link GetDtObjectListResponse} для тонкой настройки критериев и удержания кэша от сброса.
     * 
     * @param data - данные
     * @param callback - коллбэк {@link AsyncCallback} от сервера для {@link GetDtObjectListResponse}
     * 
     * @see DtoCriteria
     * @see GetDtObjectListResponse
     */
    protected void onRangeChanged(HasData<DtObject> data, AsyncCallback<GetDtObjectListResponse> callback)
    {
        // Overridable hook; by default the criteria go to the object service.
        service.getDtObjectListResponse(dtoCriteria, callback);
    }

}
