/*
 * Builds the sample widget for a metaclass declaration from the attribute itself, showing its
 * default value when one is set and otherwise its example text.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика примера виджета для представления объявления метакласса
 */
@Singleton
public class ExampleWidgetFactoryMetaClass extends ExampleWidgetFactoryView<ClassFqn, AttributePrsGinModule.MetaClassView>
{
    @Override
    public IsWidget createExampleWidget(PresentationContext context)
    {
        Attribute attribute = context.getAttribute();
        CommonUtils.assertAttrNotNull(attribute);

        // The cast assumes the default value is a ClassFqn; any other non-null type throws
        // ClassCastException here.
        ClassFqn defaultValue = (ClassFqn) attribute.getDefaultValue();
        // With no default value the example string is shown; with a default set, its toString form
        // is shown instead.
        return new HTML(null == defaultValue ? attribute.getExample() : defaultValue.toString());
    }
}
