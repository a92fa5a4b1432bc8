/*
 * Builds the edit-form example for a responsible link. The example value from the factory bound
 * for ResponsibleListEdit is passed with the attribute to PresentationUtils.getSelectList, which
 * returns the widget.
 */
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
 * Фабрика для получения примера виджета для редактирования атрибута типа
 * ссылка на исполнителя
 */
@Singleton
public class ExampleWidgetFactoryEditResponsible
    extends ExampleWidgetFactoryEdit<DtObject, AttributePrsGinModule.ResponsibleListEdit>
{
    /**
     * Typed on ResponsibleListEdit rather than on a type parameter, since this class fixes P to
     * that presentation.
     */
    @Inject
    private ExampleValueFactory<DtObject, AttributePrsGinModule.ResponsibleListEdit> exampleValueFactory;
    @Inject
    private PresentationUtils presentationUtils;

    @Override
    public HasValueOrThrow<DtObject> createExampleWidget(PresentationContext presentationContext)
    {
        Attribute attribute = presentationContext.getAttribute();
        // Asserted before the attribute is handed to the value factory and to getSelectList.
        CommonUtils.assertAttrNotNull(attribute);
        DtObject value = exampleValueFactory.create(attribute);

        return presentationUtils.getSelectList(attribute, value);
    }

}
