/*
 * Builds one page of table list rows in a transaction, with the request's place held in the
 * parameters holder meanwhile. A sent serialized state first replaces the state in the
 * environment. For a simple data source, the rows are then sorted, filtered, counted, clamped to a
 * valid page and sliced. The page is formatted, and a persistent state is serialized into the
 * response.
 */
package ru.weldalix.guic.server.dispatch;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.server.controller.TableListSimpleDataSource;
import ru.weldalix.guic.server.service.UIActionParametersHolder;
import ru.weldalix.guic.server.tablelist.filter.TableListFilterService;
import ru.weldalix.guic.server.tablelist.format.TableListFormatterService;
import ru.weldalix.guic.server.tablelist.sort.TableListSortService;
import ru.weldalix.guic.server.tablelist.state.TableListStateService;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListPagerUtils;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.dispatch.RefreshTableListAction;
import ru.weldalix.guic.shared.dispatch.RefreshTableListResponse;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Обработка запроса на получения данных табличного списка
 */
@Component
public class RefreshTableListActionHandler
        extends TransactionalActionHandler<RefreshTableListAction, RefreshTableListResponse>
{
    @Inject
    private SpringContext springContext;

    @Inject
    private TableListSortService sortService;

    @Inject
    private TableListFilterService filterService;

    @Inject
    private TableListStateService stateService;

    @Inject
    private TableListFormatterService formatter;

    @Inject
    private UIActionParametersHolder holder;

    @Inject
    private TableListPagerUtils pagerUtils;

    @Override
    public RefreshTableListResponse executeInTransaction(RefreshTableListAction action, ExecutionContext context)
            throws DispatchException
    {
        // Cleared in the finally block, so the place is set only while this request runs, whether
        // or not it fails.
        holder.setPlace(action.getComponent().getPlace());
        try
        {
            TableList tableList = (TableList)action.getComponent().getComponent();
            IUIEnvironment env = action.getComponent().getEnvironment();
            // Fetched untyped; getData picks the loading path by the bean's interface.
            Object controller = springContext.getBean(tableList.getController());

            // Must run before loading, because the data source path reads the state property that
            // this may replace.
            mergeState(tableList, env);

            // загрузка данных
            ArrayList<DtObject> objects = getData(controller, tableList, env);

            // применение форматирования
            objects = formatter.format(objects, tableList);

            RefreshTableListResponse response = new RefreshTableListResponse(objects, action.getComponent());

            // если состояние таблицы сохраняемое, то сериализуем его в response для клиента
            TableListState state = (TableListState)env.getProperty(tableList.getStateProperty());
            // Read again from the environment, so it is the same object that loading updated with
            // the count and page.
            if (state.isPersistent())
            {
                String serializedState = stateService.serialize(state);
                response.setSerializedState(serializedState);
            }

            return response;
        }
        finally
        {
            holder.setPlace(null);
        }
    }

    /**
     * Only TableListSimpleDataSource controllers are supported; any other bean type ends in
     * UnsupportedOperationException.
     */
    private ArrayList<DtObject> getData(Object controller, TableList tableList, IUIEnvironment env)
    {
        if (controller instanceof TableListSimpleDataSource)
        {
            return getDataBySimpleDS((TableListSimpleDataSource)controller, tableList, env);
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Sorting comes before filtering, and the count is taken after filtering but before slicing.
     * The state therefore records how many rows match the filter, not how many are on the page.
     */
    private ArrayList<DtObject> getDataBySimpleDS(TableListSimpleDataSource dataSource, TableList tableList,
            IUIEnvironment env)
    {
        TableListState state = (TableListState)env.getProperty(tableList.getStateProperty());

        // получение всех данных
        ArrayList<DtObject> objects = dataSource.getData(tableList, env);

        // сортировка
        sortService.sort(objects, state.getSorts());

        // применение фильтров
        objects = filterService.filter(objects, state.getFilter());

        // цепляем число отфильтрованных объектов
        int count = objects.size();
        state.setObjectsCount(count);

        // здесь следим, что изначально задано корректное смещение.
        // возможно, что оно изменилось при применении фильтров
        updateCurrentPage(state);

        // отсечение нужной пачки
        objects = getPage(objects, state);

        return objects;
    }

    /**
     * Slices by zero-based page number. With page size 10, page 2 and 25 rows, start is 20 and end
     * 30 is cut to 25, giving 5 rows. Page 4 gives start 40 cut to 25, an empty list. The copy
     * detaches the result from the full list's subList view.
     */
    private ArrayList<DtObject> getPage(ArrayList<DtObject> data, TableListState settings)
    {
        int pageSize = settings.getPageSize();
        int currentPage = settings.getCurrentPage();

        int start = currentPage * pageSize;
        int end = start + pageSize;
        // edge checks
        end = Math.min(end, data.size());
        start = Math.min(start, end);

        return new ArrayList<DtObject>(data.subList(start, end));
    }

    /**
     * Only a present, non-empty serialized state changes anything; otherwise the state that came
     * with the component settings stays in the environment.
     */
    private void mergeState(TableList tableList, IUIEnvironment env)
    {
        // если сохраняемости состояния при возврате на форму с таблицей не задано, то состояние берется то, которое
        // пришло с настройками
        if (!env.hasProperty(tableList.getSerializedStateProperty()))
            return;

        // имеется сериализованное состояние. используем его
        TableListState state = (TableListState)env.getProperty(tableList.getStateProperty());

        // если оно не задано, остается текущее состояние.
        String serialized = env.getProperty(tableList.getSerializedStateProperty(), "");
        if (!StringUtilities.isEmpty(serialized))
        {
            // раскатываем состояние.
            state = stateService.deserialize(serialized);
            env.setProperty(tableList.getStateProperty(), state);
        }
    }

    /**
     * Moves a current page past the filtered result back to the last page: with 3 total pages and
     * current page 5, it becomes 2. It runs after the object count is stored on the state it
     * receives.
     */
    private void updateCurrentPage(TableListState state)
    {
        int totalPages = pagerUtils.getTotalPages(state);
        int currentPage = Math.min(state.getCurrentPage(), totalPages - 1);
        state.setCurrentPage(currentPage);
    }
}
