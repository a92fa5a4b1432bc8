/*
 * Builds the edit-form example for a single object link: a single-select cell list whose only
 * option is the attribute's example value, which is also preselected. A builder from the injected
 * provider takes the option and builds the widget. The form style and the focus and blur handlers
 * are applied before the value is set.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.SingleSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.build.SelectCellListBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для получения примеров виджетов для редактирования одиночной ссылки
 *
 * @param <P> Тип модуля представления для атрибута
 */
@Singleton
public class ExampleWidgetFactoryEditBusinessObject<P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryEdit<DtObject, P>
{
    /** Фабрика для получения виджета SelectCellList */
    @Inject
    private Provider<SelectCellListBuilder<DtObject,
            SingleSelectCellList<DtObject>,
            HasSearch,
            CLSelectBuilderGinModule.EmptyOption>> selectCellListBuilderProvider;
    /** Ресурсы */
    @Inject
    private WidgetResources resources;
    /** Для установки стилей */
    @Inject
    private WidgetStyleUpdater styleUpdater;
    /** Фабрика для получения примера значения атрибута */
    @Inject
    private ExampleValueFactory<DtObject, P> exampleValueFactory;

    @Override
    public HasValueOrThrow<DtObject> createExampleWidget(PresentationContext presentationContext)
    {
        Attribute attribute = presentationContext.getAttribute();
        // Asserted before exampleValueFactory reads the attribute.
        CommonUtils.assertAttrNotNull(attribute);

        // Computed once, so the same object serves both as the only option and as the selected
        // value.
        DtObject value = exampleValueFactory.create(attribute);
        // Obtained from the provider on each call instead of keeping one builder in this singleton
        // factory.
        SelectCellListBuilder<DtObject, SingleSelectCellList<DtObject>, HasSearch, CLSelectBuilderGinModule.EmptyOption>
                selectCellListBuilder = selectCellListBuilderProvider.get();
        // Arrays.asList wraps the example in a fixed one-element list, so the built widget offers
        // exactly that option.
        selectCellListBuilder.addValues(Arrays.asList(value));
        SingleSelectCellList<DtObject> w = selectCellListBuilder.build();
        w.addStyleName(resources.form().formSelectSelected());
        styleUpdater.setFocusAndBlurHandlers("simple", w);
        // Set after build, since the widget exists only from then on; it selects the option added
        // above.
        w.setValue(value);
        return w;
    }
}
