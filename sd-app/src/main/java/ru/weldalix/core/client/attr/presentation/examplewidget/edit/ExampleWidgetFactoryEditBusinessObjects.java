/*
 * Builds the edit-form example for a multi-valued object link: a multi-select cell list whose
 * option values are the attribute's example collection. A builder from the provider takes those
 * values and builds a widget of type W, which gets the form style and the focus and blur handlers
 * before being returned.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import com.google.common.collect.Lists;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.MultiSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.build.SelectCellListBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика виджетов редактирования множественных ссылок атрибутов
 *
 * @param <W> Тип создаваемого виджета
 * @param <P> Тип модуля представления для атрибута
 */
@Singleton
public class ExampleWidgetFactoryEditBusinessObjects<W extends MultiSelectCellList<DtObject>, P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryEdit<Collection<DtObject>, P>
{

    /** Ресурсы виджетов */
    @Inject
    private WidgetResources resources;

    /** Для получения SelectCellList */
    @Inject
    private Provider<SelectCellListBuilder<DtObject, W, HasSearch, CLSelectBuilderGinModule.Option>> selectCellListBuilderProvider;
    /** Для установки стиля */
    @Inject
    private WidgetStyleUpdater styleUpdater;
    /** Фабрика для получения примера значения атрибута */
    @Inject
    private ExampleValueFactory<Collection<DtObject>, P> exampleValueFactory;

    /**
     * Covers the unchecked cast of W to HasValueOrThrow<Collection<DtObject>> at the return.
     */
    @SuppressWarnings("unchecked")
    @Override
    public HasValueOrThrow<Collection<DtObject>> createExampleWidget(PresentationContext presentationContext)
    {
        // Fetched per call from the provider; its option type is CLSelectBuilderGinModule.Option,
        // not the EmptyOption used by the single-link factory.
        SelectCellListBuilder<DtObject, W, HasSearch, CLSelectBuilderGinModule.Option> selectCellListBuilder
            = selectCellListBuilderProvider.get();
        // Lists.newArrayList copies the example collection into a new list for setValues; the
        // examples become options only, since no value is set on the widget afterwards.
        selectCellListBuilder.setValues(Lists.newArrayList(exampleValueFactory.create(presentationContext.getAttribute())));
        W w = selectCellListBuilder.build();
        w.addStyleName(resources.form().formSelectSelected());
        styleUpdater.setFocusAndBlurHandlers("simple", w);
        // Unchecked cast that relies on the widget type W bound for this builder implementing
        // HasValueOrThrow.
        return (HasValueOrThrow<Collection<DtObject>>) w;
    }
}
