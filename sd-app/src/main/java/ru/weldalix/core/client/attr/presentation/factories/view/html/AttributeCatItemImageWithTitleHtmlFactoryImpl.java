/*
 * Renders a catalog-item attribute as its image plus its title through
 * PresentationUtils.createCatalogItemIconWithTitle. The presentation context supplies only the
 * thumbnail flag.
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
 * Фабрика для вывода свойства Справочник - Изображение и заголовок записи(изображение + заголовок) на странице
 * представления
 *
 */
@Singleton
public class AttributeCatItemImageWithTitleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<DtObject, AttributePrsGinModule.CatalogItemImgTitle>
{
    @Inject
    PresentationUtils presentationUtils;

    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        // The second argument is always false here, while the thumbnail choice is passed through
        // from the context unchanged.
        return presentationUtils.createCatalogItemIconWithTitle(value, false, context.isUseThumbnail());
    }
}
