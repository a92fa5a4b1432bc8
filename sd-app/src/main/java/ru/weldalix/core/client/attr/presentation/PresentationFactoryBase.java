/*
 * Defines what every attribute presentation factory provides: a cell for table rendering, SafeHtml
 * for one value, an example widget, and a widget created directly or through a callback. The title
 * comes from ITitled. W is the widget type and P is the presentation descriptor.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.shared.ITitled;

/**  Базовая фабрика фабрик для презентации аттрибута */
public interface PresentationFactoryBase<T, W extends IsWidget, P extends Prs> extends ITitled
{
    Cell<T> createCell(@Nullable PresentationContext context);

    W createExampleWidget(PresentationContext context);

    SafeHtml createHtml(PresentationContext context, T value);

    /**
     * The synchronous variant may return null; the callback variant delivers its widget
     * asynchronously.
     */
    @CheckForNull
    W createWidget(PresentationContext context);

    void createWidget(PresentationContext context, AsyncCallback<W> callback);
}
