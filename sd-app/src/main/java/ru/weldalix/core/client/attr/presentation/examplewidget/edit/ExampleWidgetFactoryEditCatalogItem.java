package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для получения примера виджета для редактирования атрибута
 *
 * @param <P> Тип модуля представления для атрибута
 */
@Singleton
public class ExampleWidgetFactoryEditCatalogItem<P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryEdit<DtObject, P>
{

    /** Общие методы по работе с bo в атрибутах */
    @Inject
    private PresentationUtils presentationUtils;
    /** Фабрика для получения примера значения атрибута */
    @Inject
    private ExampleValueFactory<DtObject, P> exampleValueFactory;

    /**
     * Builds a catalog-item select list with the example value, through the common
     * PresentationUtils helper.
     */
    @Override
    public HasValueOrThrow<DtObject> createExampleWidget(PresentationContext presentationContext)
    {
        Attribute attribute = presentationContext.getAttribute();
        // Fails early when the context has no attribute, before the example value and the select
        // list are built from it.
        CommonUtils.assertAttrNotNull(attribute);
        DtObject value = exampleValueFactory.create(attribute);

        return presentationUtils.getSelectList(attribute, value);
    }

}
