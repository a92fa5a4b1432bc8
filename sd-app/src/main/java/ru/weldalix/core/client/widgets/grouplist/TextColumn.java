/*
 * Produces one widget per object, whose value is the text computed by the text formatter. Without
 * a place converter, the text goes through Formatters.formatText. With one, the object is turned
 * into a Place, the Place into a history token, and the HTML template builds an anchor from the
 * text and the token; that anchor's string becomes the value. Both createWidget variants share
 * create, and the callback variant calls onSuccess right away. A widget is taken from the injected
 * provider on every call.
 */
package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Function;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Простая колонка, показывающая текст в зависимости от объекта и (возможно) ссылку на некоторое место на {@link Place}.
 * 
 * @param <T>
 *            тип создающихся объектов
 */
public class TextColumn<T extends HasCode, W extends Widget & HasValue<String> & HasClickHandlers>
        extends AbstractBaseColumn<T>
{
    @Inject
    PlaceController placeController;
    @Inject
    WidgetResources resources;
    @Inject
    Provider<W> widgetProvider;
    @Inject
    Formatters formatters;
    @Inject
    PlaceHistoryMapper historyMapper;
    @Inject
    CommonHtmlTemplates htmlTemplates;

    private final Function<? super T, String> textFormatter;
    /**
     * Null means the text is shown without a link.
     */
    @CheckForNull
    private final Function<T, ? extends Place> placeConverter;

    @Inject
    public TextColumn(@Assisted String debugId,
            @Assisted Function<? super T, String> textFormatter,
            @Assisted @Nullable Function<T, ? extends Place> placeConverter)
    {
        super(debugId);
        this.textFormatter = textFormatter;
        this.placeConverter = placeConverter;
    }

    /**
     * Создает виджет колонки для объекта и передает его в колбэк
     */
    @Override
    public void createWidget(T object, AsyncCallback<IsWidget> callback)
    {
        // The widget is built synchronously, so the callback has completed before this method
        // returns.
        callback.onSuccess(create(object));
    }

    @Override
    public IsWidget createWidget(WidgetContext<T> context)
    {
        return create(context.getContextObject());
    }

    private IsWidget create(T object)
    {
        W widget = widgetProvider.get();
        // The value holds either formatted text or anchor markup; how it is displayed depends on
        // the widget type W.
        widget.setValue(formatValue(object));
        return widget;
    }

    private String formatValue(T object)
    {
        String unsafe = textFormatter.apply(object);
        if(placeConverter == null)
        {
            return formatters.formatText(unsafe);
        }
        // The converter receives the original object, and the injected PlaceHistoryMapper maps its
        // Place to a token.
        String token = historyMapper.getToken(placeConverter.apply(object));
        // asString turns the template result into a plain string for setValue.
        return htmlTemplates.historyAnchor(unsafe, token).asString();
    }
}
