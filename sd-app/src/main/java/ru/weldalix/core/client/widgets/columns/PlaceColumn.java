package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasDebugId;
import com.google.gwt.user.cellview.client.HasTargetColumn;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.shared.ITitled;

/**
 * Колонка с переходом на определённое place при клике на неё.
 * <p>
 * <p>
 * <b>Внимание</b>: url колонки устанавливается с помощью getTargetUrl.
 *
 * @param <T> тип значений в ячейках колонки
 */
public class PlaceColumn<T> extends Column<T, SafeHtml> implements HasDebugId, HasTargetColumn<T>
{

    /**
     * Стандартная функция рендеринга текста в колонках. При рендеринге проверяется instanceof на {@link ITitled}, если
     * результат {@code true}, то в ячейке будет отображаться {@link ITitled#getTitle()}, в противном случае текст
     * ячейки
     * {@code ""}.
     */
    public static final Renderer<Object> DEFAULT_RENDER_FUNCTION = new AbstractRenderer<Object>()
    {
                @Override
                public String render(final Object object)
                {
                    // Non-ITitled values, including null, render as an empty string.
                    return (object instanceof ITitled) ? ((ITitled)object).getTitle() : "";
                }
            };

    @Inject
    private PlaceHistoryMapper placeHistoryMapper;

    private PlaceProvider<T> placeProvider;
    private Renderer<? super T> renderFunction = DEFAULT_RENDER_FUNCTION;
    private String debugId;

    /**
     * Конструктор. В качестве рендер функции используется {@link PlaceColumn#DEFAULT_RENDER_FUNCTION}.
     * Debug ID при этом тоже равен {@code null}.
     *
     * @param placeProvider провайдер, возвращающий навигационный элемент, в который должна перейти система при нажатии
     *                      на колонку.
     */
    @AssistedInject
    public PlaceColumn(@Assisted final PlaceProvider<T> placeProvider)
    {
        // The cast picks the String overload of the constructor.
        this(placeProvider, (String)null);
    }

    @AssistedInject
    public PlaceColumn(@Assisted final PlaceProvider<T> placeProvider, @Nullable @Assisted final String debugId)
    {
        super(new com.google.gwt.cell.client.SafeHtmlCell());
        // A null provider fails here at construction instead of later, during rendering.
        Preconditions.checkNotNull(placeProvider);
        this.placeProvider = placeProvider;
        this.debugId = debugId;
    }

    @Override
    public String getDebugId()
    {
        return debugId;
    }

    @Override
    public SafeUri getTargetUrl(final T value)
    {
        Place targetPlace = placeProvider.getPlace(value);
        // The link is the place history token after a "#", so navigation runs through the history
        // mapper.
        return UriUtils.fromSafeConstant("#" + placeHistoryMapper.getToken(targetPlace));
    }

    @Override
    public SafeHtml getValue(final T object)
    {
        Place targetPlace = placeProvider.getPlace(object);

        // Rows with no target place show an empty cell instead of a title.
        if (targetPlace == null)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }

        // The rendered text is escaped, so titles containing markup show as plain text.
        return SafeHtmlUtils.fromString(renderFunction.render(object));
    }

    public void setRenderFunction(final Renderer<? super T> renderFunction)
    {
        this.renderFunction = renderFunction;
    }

}
