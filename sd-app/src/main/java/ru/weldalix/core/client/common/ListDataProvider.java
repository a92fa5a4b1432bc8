package ru.weldalix.core.client.common;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ProvidesKey;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Провайдер данных на основе списка с поиском по заголовку и опциями, выводимыми перед списком.
 *
 * Данные содержатся в списке {@link #getList() list}, который передается в
 * {@link com.google.gwt.view.client.HasData}, добавленные в {@link #addDataDisplay}.
 *
 */
public class ListDataProvider<T> extends AbstractAsyncDataProvider<T> implements IHasSearchDataProvider<T>,
        IHasOptionsDataSource<T>
{
    /**
     * Фильтруем данные по тексту
     */
    private class FilterPredicate implements Predicate<T>
    {
        /**
         * The search string is lower-cased once here so each apply call only lower-cases the
         * title.
         */
        private final String lcSearchString;

        public FilterPredicate(@Nonnull String searchString)
        {
            this.lcSearchString = searchString.toLowerCase();
        }

        @Override
        public boolean apply(T input)
        {
            String title = titleExtractor.apply(input);
            // A null title matches only an empty search string.
            title = title == null ? "" : title.toLowerCase();
            return title.contains(lcSearchString);
        }
    }

    @Inject
    protected SelectListTitleExtractor<T> titleExtractor;

    /**
     * Both lists start empty, never null, so getters and onRangeChanged need no null checks.
     */
    @Nonnull
    private List<T> values = Collections.emptyList();

    @Nonnull
    private List<T> options = Collections.emptyList();

    private int searchCount;
    private String searchString;

    /**
     * Создает новый ListDataProvider.
     */
    public ListDataProvider()
    {
        super();
    }

    /**
     * Создает новый ListDataProvider
     *
     * @param listToWrap список запакованных значений
     */
    public ListDataProvider(List<T> listToWrap)
    {
        this(listToWrap, null);
    }

    /**
     * Создает новый ListDataProvider
     *
     * @param listToWrap список запакованных значений
     * @param keyProvider провайдер ключей для элементов в списке
     */
    public ListDataProvider(List<T> listToWrap, ProvidesKey<T> keyProvider)
    {
        super(keyProvider);
        // setList rejects null, so passing a null list to this constructor throws.
        setList(listToWrap);
    }

    /**
     * Создает новый ListDataProvider.
     *
     * @param keyProvider провайдер ключей для элементов в списке
     */
    public ListDataProvider(ProvidesKey<T> keyProvider)
    {
        super(keyProvider);
    }

    /**
     * Возвращает список данных, заданный последним {@link #setList(List) set list}.
     *
     * @return список данных
     *
     * @see #setList(List)
     */
    @Nonnull
    public List<T> getList()
    {
        return values;
    }

    /**
     * Возвращает опции, заданные последним {@link #setOptions(List) set options}.
     *
     * @return список опций
     *
     * @see #setOptions(List)
     */
    @Override
    @Nonnull
    public List<T> getOptions()
    {
        return options;
    }

    /**
     * Количество записей, подходящих под поисковой запрос.
     */
    @Override
    public int getSearchResultCount()
    {
        return searchCount;
    }

    /**
     * @return возвращает текущее значение строки поиска.
     */
    @Override
    public String getSearchString()
    {
        return searchString;
    }

    /**
     * Задает список, который работает как основа для ListDataProvider.
     *
     * @param listToWrap лист, который работает как бэк эндом для списка данных провайдера
     */
    public void setList(@Nonnull List<T> listToWrap)
    {
        Preconditions.checkNotNull(listToWrap);
        // The list is kept by reference; later changes to it show on the next range update.
        this.values = listToWrap;
    }

    /**
     * Задаёт список объектов, идущих перед списком, заданным в {@link #setList(List)}.
     * ВАЖНО: Нормальное значение - пустой список, а не нул.
     *
     * @param options список объектов для отображения
     *
     * @see #getOptions()
     */
    @Override
    public void setOptions(@Nonnull List<T> options)
    {
        Preconditions.checkNotNull(options);
        this.options = options;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void setSearchString(String searchString)
    {
        // The new search string takes effect only on the next range change.
        this.searchString = searchString;
    }

    /**
     * Обновляет данные экрана с учетом строки поиска и опций
     *
     * @param display экран
     */
    @Override
    protected void onRangeChanged(HasData<T> display)
    {
        List<T> list = getList();
        // With no search string the whole list is shown, and searchCount keeps its last value.
        if(!StringUtilities.isEmpty(searchString))
        {
            list = Lists.newArrayList(Iterables.filter(list, new FilterPredicate(searchString)));
            searchCount = list.size();
        }
        // The row count covers the options shown before the list and the filtered list.
        updateRowCount(options.size() + list.size(), true);

        int st = 0;
        if(!ObjectUtils.isEmpty(options))
        {
            // Options take rows from 0, and the list starts right after them; with 2 options the
            // first list item goes to row 2.
            updateRowData(display, 0, options);
            st = options.size();
        }

        updateRowData(display, st, list);

        // Ready handlers are fired only after all rows are pushed to the display.
        fireReady();

    }

}
