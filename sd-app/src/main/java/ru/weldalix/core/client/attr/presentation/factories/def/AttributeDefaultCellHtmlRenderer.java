/*
 * A renderer whose HTML factory and context are set by init, which must run before render. Render
 * turns null into empty SafeHtml and passes every other value to the factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.AbstractSafeHtmlRenderer;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;

public class AttributeDefaultCellHtmlRenderer<T> extends AbstractSafeHtmlRenderer<T>
{
    private AttributeHtmlFactory<T, ?> htmlFactory;
    protected PresentationContext context;

    public AttributeDefaultCellHtmlRenderer<T> init(AttributeHtmlFactory<T, ?> htmlFactory, //
            PresentationContext context)
    {
        this.context = context;
        this.htmlFactory = htmlFactory;

        // Returning this lets the cell factory chain init straight into a cell constructor.
        return this;
    }

    @Override
    public SafeHtml render(T object)
    {
        return null == object ? SafeHtmlUtils.EMPTY_SAFE_HTML : htmlFactory.create(context, object);
    }
}
