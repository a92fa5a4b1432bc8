/*
 * Builds the sample widget for a list of metaclass types without an example value factory: the
 * attribute's own example is converted into DtObject items and rendered like a business-object
 * list.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика примера виджета для представления списка типов
 */
@Singleton
public class ExampleWidgetFactoryCaseList extends ExampleWidgetFactoryView<Collection<ClassFqn>, AttributePrsGinModule.CaseList>
{
    private @Inject PresentationUtils presentationUtils;

    @Override
    public IsWidget createExampleWidget(PresentationContext context)
    {
        Attribute attribute = context.getAttribute();
        // Runs before attribute is dereferenced by getExample below, so this check must stay
        // first.
        CommonUtils.assertAttrNotNull(attribute);
        // getBOs turns the example into the list of DtObject that getEmptyLink expects.
        List<DtObject> values = presentationUtils.getBOs(attribute.getExample(), "");
        return new HTML(presentationUtils.getEmptyLink(values));
    }
}
