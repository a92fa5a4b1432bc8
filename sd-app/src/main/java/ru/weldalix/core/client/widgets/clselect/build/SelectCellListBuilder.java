/*
 * Assembles a configured select cell-list widget. The fluent setters record a data provider,
 * selection model, cell, values, one any or empty option and a search flag. build() then fills in
 * defaults and wires them into the widget. Whatever was not chosen explicitly comes from the
 * OptionBuilder instances injected for the O and S type arguments, which call back into
 * buildAnyOption, buildEmptyOption or the widget's initSearch. The widget is obtained once in the
 * constructor, so each builder configures a single widget.
 */
package ru.weldalix.core.client.widgets.clselect.build;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.TakesValue;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.common.HasSelectionModel;
import ru.weldalix.core.client.common.IDataProvider;
import ru.weldalix.core.client.common.IHasOptionsDataSource;
import ru.weldalix.core.client.common.ListDataProvider;
import ru.weldalix.core.client.common.MultiSelectionModelWithAnyOption;
import ru.weldalix.core.client.common.MultiValueAdapterWithAnyOption;
import ru.weldalix.core.client.common.SingleValueAdapterWithEmptyOption;
import ru.weldalix.core.client.widgets.clselect.AbstractSelectCellList;
import ru.weldalix.core.client.widgets.clselect.MultiSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule.AnyOption;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule.EmptyOption;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule.Option;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule.OptionBuilder;
import ru.weldalix.core.client.widgets.clselect.cell.MultiSelectCell;
import ru.weldalix.core.client.widgets.clselect.cell.SelectListCell;
import ru.weldalix.core.client.widgets.clselect.cell.SingleSelectCell;
import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Строитель виджета выпадающего списка со значениями для выбора
 * @param <T>            тип значений, отображаемых в списке
 * @param <W>            тип виджета, для которого применяется строитель
 * @param <S>            тип фичи поиска
 * @param <O>            тип опции (см {@link CLSelectBuilderGinModule})
 *
 */
public class SelectCellListBuilder<T extends ITitled, W extends AbstractSelectCellList<T, ?>, S extends SearchFeature, O extends Option>
{

    /**
     * Strategy bound for AnyOption; it delegates to buildAnyOption, so that method's preconditions
     * apply.
     */
    static class AnyOptionBuilder implements OptionBuilder<AnyOption>
    {

        @Override
        public void build(SelectCellListBuilder<?, ?, ?, ?> container)
        {
            container.buildAnyOption();
        }
    }

    /**
     * No-op strategy bound for the plain Option, SearchFeature and NoSearch type arguments; it
     * leaves the widget unchanged.
     */
    static class EmptyBuilder<T> implements OptionBuilder<T>
    {

        @Override
        public void build(SelectCellListBuilder<?, ?, ?, ?> container)
        {
            // do nothing
        }
    }

    /**
     * Strategy bound for EmptyOption; it delegates to buildEmptyOption and is subject to its
     * checks.
     */
    static class EmptyOptionBuilder implements OptionBuilder<EmptyOption>
    {

        @Override
        public void build(SelectCellListBuilder<?, ?, ?, ?> container)
        {
            container.buildEmptyOption();
        }
    }

    /**
     * Strategy bound for HasSearch; it turns search on through the container's widget field.
     */
    static class HasSearchFeatureBuilder implements OptionBuilder<HasSearch>
    {

        @Override
        public void build(SelectCellListBuilder<?, ?, ?, ?> container)
        {
            container.widget.initSearch();
        }
    }

    /**
     * Placeholder value offered as the single option row when the empty option is built; supplied
     * by a named binding.
     */
    @Inject
    @Named("emptyOption")
    T                    emptyOption;

    /**
     * Value that stands for any value when the any option is built on a multi-select widget.
     */
    @Inject
    @Named("anyOption")
    T                    anyOption;

    @Inject
    Provider<MultiSelectCell<T>> multiSelectCellProvider;

    @Inject
    Provider<SingleSelectCell<T>> singleSelectCellProvider;

    @Inject
    Provider<ListDataProvider<T>> listDataProviderProvider;

    /**
     * Resolved from the O type argument; used only when neither withAnyOption nor withEmptyOption
     * was called.
     */
    @Inject
    OptionBuilder<O>     optionBuilder;
    /**
     * Resolved from the S type argument; used only when setHasSearch was never called.
     */
    @Inject
    OptionBuilder<S>     searchBuilder;

    private final W      widget;
    /**
     * Three states: null lets the injected searchBuilder decide, while true or false records an
     * explicit choice by the caller.
     */
    private Boolean      hasSearch;
    /**
     * Set at most once by withAnyOption or withEmptyOption; its marker type picks the option
     * branch in build().
     */
    private Option       option;
    private IDataProvider<T> dataProvider;
    private SetSelectionModel<T> selectionModel;

    private SelectListCell<T> cell;
    /**
     * Null until setValues or addValues is called; if non-empty at build(), the data provider must
     * be a ListDataProvider.
     */
    @Nullable
    private List<T>       values;

    @Inject
    public SelectCellListBuilder(Provider<W> widgetProvider)
    {
        // The widget is created here rather than in build(), so isMulti() already works while the
        // builder is being configured.
        this.widget = widgetProvider.get();
    }

    /**
     * Добавляет указанные значения для выпадающего списка (не перезаписывает значения, добавляет к уже имеющимся)
     * @return ссылка на текущий билдер
     */
    public SelectCellListBuilder<T, W, S, O> addValues(Collection<T> values)
    {
        // The list is created lazily, sized to the first batch. Later calls append to it, so
        // addValues(a) followed by addValues(b) yields the elements of a and then those of b.
        if (this.values == null)
            this.values = Lists.newArrayListWithExpectedSize(values.size());
        this.values.addAll(values);
        return this;
    }

    /**
     * Строит виджет обёртки с заложенными параметрами
     * @return виджет
     */
    @SuppressWarnings("unchecked")
    public W build()
    {
        // The default model follows the widget kind: a MultiSelectCellList gets a
        // MultiSelectionModel, and any other widget gets a SingleSelectionModel.
        if (selectionModel == null)
            selectionModel = isMulti() ? new MultiSelectionModel<T>() : new SingleSelectionModel<T>();
        // если не задан провайдер данных, создаём пустой ListDataProvider
        if (dataProvider == null)
            dataProvider = listDataProviderProvider.get();
        // Если для виджета заданы значения выпадающего списка - добавляем их в dataProvider
        if (!ObjectUtils.isEmpty(values))
        {
            // Values can only be pushed into a ListDataProvider; a custom provider combined with
            // non-empty values throws IllegalStateException.
            Preconditions.checkState(dataProvider instanceof ListDataProvider<?>);
            ((ListDataProvider<T>) dataProvider).setList(values);
        }

        // Options are handled after the model and provider exist, because both option paths write
        // into the provider and buildAnyOption replaces the selection model.
        if (option instanceof EmptyOption)
            buildEmptyOption();
        else if (option instanceof AnyOption)
            buildAnyOption();
        else
            optionBuilder.build(this);

        // The default cell matches the widget kind: a checkbox cell for multi-select, a plain cell
        // otherwise.
        if (cell == null)
            cell = isMulti() ? multiSelectCellProvider.get() : singleSelectCellProvider.get();

        // The cell receives the final selection model, including one replaced by buildAnyOption,
        // so it can render selection state; cells that do not implement HasSelectionModel are left
        // untouched.
        if (cell instanceof HasSelectionModel<?>)
            ((HasSelectionModel<T>) cell).setSelectionModel(selectionModel);

        // Search is enabled only after the widget has been initialised with its cell, model and
        // provider.
        widget.init(cell, selectionModel, dataProvider);

        // An explicit setHasSearch always wins: false keeps search off even when S is HasSearch,
        // and only an unset flag defers to searchBuilder.
        if (hasSearch == null)
            searchBuilder.build(this);
        else
        {
            if (hasSearch)
                widget.initSearch();
        }

        return widget;
    }

    public SelectListCell<T> getCell()
    {
        return cell;
    }

    public IDataProvider<T> getDataProvider()
    {
        return dataProvider;
    }

    public SetSelectionModel<T> getSelectionModel()
    {
        return selectionModel;
    }

    public @Nullable List<T> getValues()
    {
        return values;
    }

    public boolean hasSearch()
    {
        // Reports only the explicit flag, so it returns false when the flag is unset, even if
        // searchBuilder enabled search.
        return Boolean.TRUE.equals(hasSearch);
    }

    public boolean isMulti()
    {
        // Multi-selection is decided purely by the widget class, not by the selection model in
        // use.
        return widget instanceof MultiSelectCellList<?>;
    }

    /**
     * Устанавливает клеточный рендер для строк
     * @return ссылка на текущий билдер
     */
    public SelectCellListBuilder<T, W, S, O> setCell(SelectListCell<T> cell)
    {
        this.cell = cell;
        return this;
    }

    // region public builder api

    /**
     * Устанавливает провайдер данных
     * @return ссылка на текущий билдер
     */
    public SelectCellListBuilder<T, W, S, O> setDataProvider(IDataProvider<T> dataProvider)
    {
        this.dataProvider = dataProvider;
        return this;
    }

    /**
     * Устанавливает наличие поиска в фокусе выпадающего списка
     * @return ссылка на текущий билдер
     */
    public SelectCellListBuilder<T, W, S, O> setHasSearch(boolean hasSearch)
    {
        this.hasSearch = hasSearch;
        return this;
    }

    /**
     * Устанавливает модель выбора в выпадающем списке
     * @return ссылка на текущий билдер
     */
    public SelectCellListBuilder<T, W, S, O> setSelectionModel(SetSelectionModel<T> selectionModel)
    {
        this.selectionModel = selectionModel;
        return this;
    }

    /**
     * Устанавливает значения для выпадающего списка
     * @return ссылка на текущий билдер
     */
    public SelectCellListBuilder<T, W, S, O> setValues(@Nullable List<T> values)
    {
        this.values = values;
        return this;
    }

    @SuppressWarnings("serial")
    public SelectCellListBuilder<T, W, S, O> withAnyOption()
    {
        // Only one option can be chosen; a second call to either with-method throws
        // IllegalStateException.
        Preconditions.checkState(null == option, "SelectCellListBuilder.withAnyOption");
        // Anonymous marker instance; build() checks only its type.
        option = new AnyOption(){};
        return this;
    }

    @SuppressWarnings("serial")
    public SelectCellListBuilder<T, W, S, O> withEmptyOption()
    {
        Preconditions.checkState(null == option, "SelectCellListBuilder.withEmptyOption");
        option = new EmptyOption(){};
        return this;
    }

    // endregion

    @SuppressWarnings("unchecked")
    void buildAnyOption()
    {
        // The any option needs an options-capable data provider and a multi-select widget;
        // otherwise it throws IllegalStateException.
        Preconditions.checkState(dataProvider instanceof IHasOptionsDataSource<?>, "SelectCellListBuilder.buildAnyOption");
        Preconditions.checkState(isMulti(), "SelectCellListBuilder.buildAnyOption");
        ((IHasOptionsDataSource<T>) dataProvider).setOptions(Collections.singletonList(anyOption));
        // Replaces any earlier model, including one passed to setSelectionModel, with a model that
        // is aware of the any value.
        selectionModel = new MultiSelectionModelWithAnyOption<T>(anyOption);
        // The adapter shares this model and the any value, so the widget reads and writes the
        // selection as a collection consistently.
        TakesValue<Collection<T>> va = new MultiValueAdapterWithAnyOption<T>(selectionModel, anyOption);
        ((AbstractSelectCellList<T, Collection<T>>) widget).setValueAdapter(va);
    }

    @SuppressWarnings("unchecked")
    void buildEmptyOption()
    {
        // Requires an options-capable provider, a single-select widget and a SingleSelectionModel;
        // the third check guards the cast below, so a custom non-single model fails here.
        Preconditions.checkState(dataProvider instanceof IHasOptionsDataSource<?>, "SelectCellListBuilder.buildAnyOption");
        Preconditions.checkState(!isMulti(), "SelectCellListBuilder.buildAnyOption");
        Preconditions.checkState(selectionModel instanceof SingleSelectionModel<?>, "SelectCellListBuilder.buildAnyOption");
        ((IHasOptionsDataSource<T>) dataProvider).setOptions(Collections.singletonList(emptyOption));
        // Exposes a single value over the existing selection model, with emptyOption as the
        // placeholder.
        TakesValue<T> va = new SingleValueAdapterWithEmptyOption<T>((SingleSelectionModel<T>) selectionModel, emptyOption);
        ((AbstractSelectCellList<T, T>) widget).setValueAdapter(va);
    }

    void buildSearch()
    {
        // Turns search on directly, like HasSearchFeatureBuilder.
        widget.initSearch();
    }

}
