/*
 * Builds the edit-form example for a single aggregate value: a select list holding one option,
 * which is the attribute's example value.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectListFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика примеров виджетов для редактирования одиночного значения атрибута
 *
 * @param <P> Тип модуля представления для атрибута
 */
@Singleton
public class ExampleWidgetFactoryEditAggregateSingle<P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryEdit<DtObject, P>
{
    /** Фабрика для получения виджета выбора из списка */
    @Inject
    private DtObjectSelectListFactory dtoSelectListFactory;
    /** Фабрика для получения примера значения атрибута */
    @Inject
    private ExampleValueFactory<DtObject, P> exampleValueFactory;

    @Override
    public HasValueOrThrow<DtObject> createExampleWidget(PresentationContext metaInfo)
    {
        Attribute attribute = metaInfo.getAttribute();
        // Checked first because the next steps read the attribute's required flag and pass the
        // attribute to the example value factory.
        CommonUtils.assertAttrNotNull(attribute);
        // The flag passed is the inverse of isRequired: true for an optional attribute, false for
        // a required one.
        DtObjectSelectList result = dtoSelectListFactory.create(!attribute.isRequired());
        // The example is only added as a list item; no setValue call selects it, unlike the single
        // business-object factory.
        result.addItem(exampleValueFactory.create(attribute));
        return result;
    }
}
