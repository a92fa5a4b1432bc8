/*
 * Feeds a GWT cell display with DtObject rows fetched from the server in pages of 25, putting a
 * fixed list of options ahead of the fetched rows. On a range change, a non-blank search string
 * starts a search; otherwise rangeChanged serves the rows already loaded when they cover the
 * visible length, and asks subclasses through getData with the callback from getDataCallback when
 * they do not. Both paths end in refresh, which sets the row count and row data, writes the
 * selected value to the form object and fires ready.
 */
package ru.weldalix.core.client.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.common.IHasOptionsDataSource;
import ru.weldalix.core.client.common.IHasSearchDataProvider;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый провайдер списка объектов, получающий данные с сервера через диспатч
 * @param <R> тип ответа который вернет получаемый запрос
 */
@SuppressWarnings("rawtypes")
public  abstract  class AbstractDtoAsyncDataProvider<R extends GetDtObjectListResponse> extends AbstractAsyncDataProvider<DtObject> implements IHasSearchDataProvider<DtObject>, IHasOptionsDataSource<DtObject>
{
    @Inject
    protected DispatchAsync dispatch;
    /**
     * Supplies the form object, attribute and filter flags that refresh and updateSelectValue
     * read.
     */
    protected PresentationContext prsContext;
   /**
     * Список опций, всегда шли первыми в списке, влияют на смещение результатов из БД.
     */
    protected List<DtObject> options = Collections.emptyList();
    
    /** Список объектов, которые попали на экран */
    private List<DtObject> objects = Lists.newArrayList();
    
    /**
     * Total count and its exactness from the last paged reply, reused by refresh when the loaded
     * rows already cover the visible range.
     */
    protected int allCount;
    protected boolean allCountExact;
    protected String searchString;
    protected int searchCount;
    protected static final int PAGE_SIZE = 25;

    public AbstractDtoAsyncDataProvider(PresentationContext prsContext)
    {
        this.prsContext = prsContext;
    }
    @Override
    public List<DtObject> getOptions()
    {
        return options;
    }

    @Override
    public int getSearchResultCount()
    {
        return searchCount;
    }

    @Override
    public String getSearchString()
    {
        return searchString;
    }

    public void recalculate(HasData<DtObject> display)
    {
        // The display is not used; emptying the loaded rows makes the next range change fetch from
        // the first server row with the recalculate flag set.
        resetObjects();
    }

    @Override
    public void setOptions(@Nonnull List<DtObject> options)
    {
        Preconditions.checkNotNull(options);
        this.options = options;
    }

    @Override
    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }
    
    protected int countObjects(int allCount, Range range)
    {
        // A non-negative total counts the options on top of the server rows; otherwise the count
        // comes from the visible start plus the loaded rows.
        if (allCount >= 0)
        {
            return options.size() + allCount;
        }
        else
        {
            int count = range.getStart() + getObjects().size();
            if (count < allCount)
                count = allCount;

            return count;
        }
    }

    protected abstract void getData(Range range, boolean recalculate, AsyncCallback<R> callback);

    protected abstract AsyncCallback<R> getDataCallback(final String searchString, final HasData<DtObject> display,
                                                        final Range visible);

    /** Список объектов, которые попали на экран */
    protected List<DtObject> getObjects()
    {
        return objects;
    }

    /**
     * Проверка, нужно ли вообще делать запрос
     * 
     * @param alreadyLoadedCount - уже загружено объектов
     * @param optionSize - размер списка опций
     * @param length - длина видимого диапазона
     */
    protected boolean isAlreadyLoadedData(int alreadyLoadedCount, int optionSize, int length)
    {
        // Pages needed for length rows, plus one for a partial page: with length 25 and 2 options,
        // 25/25 gives 1 and chortPage sees 27 % 25 = 2, so 2 pages.
        int necessaryPages = length / PAGE_SIZE + chortPage(length, optionSize);
        // With 30 rows loaded and 2 options this is 32/25 = 1, and the partial page adds 1, so 2
        // >= 2 and no request is sent; with nothing loaded the sum is 0 and a request follows.
        int currentPages = (alreadyLoadedCount + optionSize) / PAGE_SIZE;
        int shortPage = chortPage(alreadyLoadedCount, optionSize);
        return currentPages + shortPage >= necessaryPages;
    }

    @Override
    protected void onRangeChanged(HasData<DtObject> display)
    {
        // Read once so that the search check and the callback see the same value.
        String searchString = this.searchString;
        if (isSearch(searchString))
        {
            searchObjects(searchString, display);
            return;
        }
        rangeChanged(searchString, display);
    }

    protected void rangeChanged(String searchString, HasData<DtObject> display)
    {
        List<DtObject> objects = getObjects();

        final Range visible = display.getVisibleRange();

        int diff = visible.getStart() - options.size();
        int first = objects.size();
        // Request length is the visible length, shortened by the options still on screen: start 0,
        // length 25 and 2 options give diff -2 and 23 rows, while start 10 keeps 25.
        int last = Math.min(visible.getLength() + diff, visible.getLength());

        if (isAlreadyLoadedData(objects.size(), options.size(), visible.getLength()))
        {
            refresh(allCount, allCountExact, visible, new SelectedValueDtObject(), display, objects);
            return;
        }
        // Range takes a start and a length, so the request continues right after the rows already
        // loaded, not from the visible start.
        Range range = new Range(first, last);
        // The recalculate flag is true only while no rows are loaded.
        getData(range, objects.isEmpty(), getDataCallback(searchString, display, visible));
    }

    protected void refresh(int allCount, boolean allCountExact, final Range visible, SelectedValueDtObject selectedValue,
            HasData<DtObject> display, List<DtObject> objects)
    {
        int count = countObjects(allCount, visible);
        display.setRowCount(count, allCountExact);
        // When the window begins inside the options, the options from that point are written first
        // and the server rows follow at the index just after the last option.
        if (visible.getStart() < options.size())
        {
            display.setRowData(visible.getStart(), options.subList(visible.getStart(), options.size()));
            display.setRowData(options.size(), objects);
        }
        else
        {
            display.setRowData(visible.getStart(), objects);
        }
        updateSelectValue(selectedValue);
        // The flag passed is true only for a script-filtered context with an attribute and a form
        // object whose UUID is not "tempUuid".
        fireReady(prsContext.isFilteredByScript() && null != prsContext.getAttribute()
                && !"tempUuid".equals(prsContext.getObject().getUUID()), selectedValue);
    }

    protected void resetObjects()
    {
        objects = Lists.newArrayList();
    }

    protected void searchObjects(final String searchString, final HasData<DtObject> display)
    {
        // A null range asks for results without paging; search results are shown from row 0 and
        // are not added to the loaded rows.
        getData(null, false, new BasicCallback<R>() {

            @Override
            protected void handleFailure(Throwable t)
            {
                super.handleFailure(t);
                display.setRowCount(0, true);
            }

            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                // A reply for a search string that has since changed is dropped, so a slow reply
                // cannot overwrite newer results.
                if (!ObjectUtils.equals(searchString, AbstractDtoAsyncDataProvider.this.searchString))
                {
                    return;
                }
                searchCount = response.allCount();

                final List<DtObject> searchObjects = response.getObjects();
                Range visible = new Range(0, searchObjects.size());
                refresh(response.allCount(), response.allCountExact(),  visible, new SelectedValueDtObject(), display, searchObjects);
            }
        });
    }

    /**
     * Обновление значения атрибута на форме(хранится в prsContext) новым значением из выбора
     */
    protected void updateSelectValue(SelectedValueDtObject selectedValue)
    {
        DtObject dto = prsContext.getObject();
        Attribute attr = prsContext.getAttribute();
        // Nothing is written unless there is a selection, a form object, an attribute and
        // filtering is enabled.
        if (selectedValue == null || dto == null || attr == null || !prsContext.isFilterEnabled())
            return;
        if (selectedValue.isChange()) //значение необходимо установить
        {
            // Clearing a multi-valued attribute stores an empty list; clearing a single value
            // leaves the property as it is.
            if (selectedValue.isEmpty())
            {//значение сброшено - удаление связи
                if (selectedValue.isSimple())
                {
                    return;
                }
                else
                {
                    dto.setProperty(attr.getCode(), Lists.newArrayList());
                }
            }
            else
            {
                dto.setProperty(attr.getCode(),
                        (selectedValue.isSimple() ? selectedValue.getValue() : selectedValue.getValues()));
            }
        }
    }

    /** Нужен ли короткий рейндж */
    private int chortPage(int count, int optionSize)
    {
        // Gives 1 when count plus options leaves a remainder over PAGE_SIZE, e.g. 30 and 2 give 32
        // % 25 = 7; a zero count gives 0 whatever the option count.
        return (count != 0 ? (count + optionSize) : 0) % PAGE_SIZE > 0 ? 1 : 0;
    }

    private boolean isSearch(String searchString)
    {
        // Whitespace-only strings count as no search, so they page normally.
        return searchString != null && !(searchString.trim().isEmpty());
    }
}
