/*
 * Implements the factory contract by handing each call to an injected helper of the same T, W and
 * P types. The injected P supplies prsCode, which gives both the presentation code and, through
 * the titles registry, the title. Apart from these collaborators, the class holds no state.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.attr.presentation.examplewidget.ExampleWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;
import ru.weldalix.metainfo.shared.elements.Attribute;

/** Базовая фабрика фабрик для создания презентации аттрибута */
public class PresentationFactoryBaseImpl<T, W extends IsWidget, P extends Prs>
        implements PresentationFactoryBase<T, W, P>
{
    @Inject
    private PresentationTitlesRegistry prsTitles;
    /**
     * The descriptor's prsCode identifies this presentation for getPresentationCode and getTitle.
     */
    @Inject
    private P prs;
    @Inject
    private AttributeHtmlFactory<T, P> htmlFactory;
    @Inject
    private AttributeCellFactory<T, P> cellFactory;
    @Inject
    private AttributeWidgetFactory<T, W, P> widgetFactory;
    @Inject
    private ExampleValueFactory<T, P> exampleValueFactory;
    @Inject
    private ExampleWidgetFactory<T, W, P> exampleWidgetFactory;

    @Override
    public Cell<T> createCell(@Nullable PresentationContext context)
    {
        // A null context is replaced with the shared EMPTY_CONTEXT, so the cell factory never
        // receives null.
        context = context != null ? context : PresentationContext.EMPTY_CONTEXT;

        return cellFactory.create(context);
    }

    @Override
    public W createExampleWidget(PresentationContext context)
    {
        return exampleWidgetFactory.createExampleWidget(context);
    }

    @Override
    public SafeHtml createHtml(@Nullable PresentationContext context, T value)
    {
        // Unlike createCell, the context is passed on unchanged and may be null.
        return htmlFactory.create(context, value);
    }

    @Override
    public W createWidget(PresentationContext context)
    {
        return widgetFactory.create(context);
    }

    @Override
    public void createWidget(PresentationContext context, AsyncCallback<W> callback)
    {
        // The result reaches the caller only through the callback.
        widgetFactory.create(context, callback);
    }

    /** @return  уникальный код представления */
    public String getPresentationCode()
    {
        return prs.prsCode;
    }

    @Override
    public String getTitle()
    {
        // Resolved on each call from the registry by prsCode.
        return prsTitles.getTitle(prs.prsCode);
    }

    /** Возвращает пример валидного значения для атрибута */
    protected T getExampleValue(@Nullable Attribute attribute)
    {
        // The attribute may be null; how that case is handled is left to the example value
        // factory.
        return exampleValueFactory.create(attribute);
    }

    /**
     * Возвращает пример значения для атрибута
     *
     * @param stringValue зависимое значение
     */
    protected T getExampleValue(Attribute attribute, String stringValue)
    {
        // The string value is passed through to the example value factory together with the
        // attribute.
        return exampleValueFactory.create(attribute, stringValue);
    }
}
