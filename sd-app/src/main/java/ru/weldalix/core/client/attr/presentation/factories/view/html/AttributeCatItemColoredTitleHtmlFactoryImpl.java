/*
 * Renders a catalog-item attribute as its title on a colored background through
 * PresentationUtils.createTextWithBackground. The presentation context plays no part, and null
 * values are left to the helper.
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
 * Фабрика для вывода свойства Справочник - Цвет записи(заголовок с фоном) на странице представления
 *
 */
@Singleton
public class AttributeCatItemColoredTitleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<DtObject, AttributePrsGinModule.CatalogItemColoredTitle>
{
    /**
     * Injected into the field, so create needs an injector-built instance.
     */
    @Inject
    PresentationUtils presentationUtils;

    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        return presentationUtils.createTextWithBackground(value);
    }
}
