/*
 * Renders a catalog-item attribute as a colored circle by delegating to
 * PresentationUtils.createColorCircle. The presentation context is ignored, and null handling is
 * left to that helper.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для вывода свойства Справочник - Цвет записи(цвет записи круг) на странице представления
 *
 */
@Singleton
public class AttributeCatItemColorCircleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<DtObject, AttributePrsGinModule.CatalogItemColorCircle>
{
    /**
     * Field-injected, so the factory must come from the injector before create is called.
     */
    @Inject
    PresentationUtils presentationUtils;

    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        return presentationUtils.createColorCircle(value);
    }
}
