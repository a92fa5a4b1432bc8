/*
 * Renders a single business-object attribute as one link by passing the value straight to
 * Formatters.linkToEntity. The presentation context is ignored, and null handling belongs to the
 * formatter.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для вывода ссылки на БО на странице представления
 *
 */
@Singleton
public class AttributeBOLinkHtmlFactoryImpl extends AttributeHtmlFactoryImpl<DtObject, AttributePrsGinModule.BOLink>
{
    /**
     * Field-injected; the class has no constructor of its own, so it must be built by the
     * injector.
     */
    @Inject
    Formatters formatters;

    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        return formatters.linkToEntity(value);
    }
}
