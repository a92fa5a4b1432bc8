/*
 * Builds GWT cells for String attribute values. Each create call takes a renderer from the
 * injected provider and initialises it with the constructor-injected HTML factory and the caller's
 * presentation context. It then wraps that renderer in an AttributeDefaultCell, so the markup
 * always comes from the HTML factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCell;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeRichTextUnsafeHtmlFactoryImpl;

public class AttributeRichTextUnsafeCellFactoryImpl<T extends AttributePrsGinModule.Prs>
        implements AttributeCellFactory<String, T>
{
    /**
     * This field is injected after construction, so create works only on an instance built by the
     * injector; on a hand-made instance it stays null.
     */
    @SuppressWarnings("unchecked")
    @Inject
    private Provider<AttributeDefaultCellHtmlRenderer<String>> rendererProvider;

    private final AttributeHtmlFactory<String, T> htmlFactory;

    @Inject
    public AttributeRichTextUnsafeCellFactoryImpl(AttributeRichTextUnsafeHtmlFactoryImpl<T> htmlFactory)
    {
        this.htmlFactory = htmlFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Cell<String> create(PresentationContext context)
    {
        // The cast to the raw renderer type switches off generic checks on init, which is why the
        // method suppresses unchecked warnings.
        return new AttributeDefaultCell<String>(((AttributeDefaultCellHtmlRenderer)rendererProvider.get())
                .init(htmlFactory, context));
    }
}
