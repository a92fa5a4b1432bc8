/*
 * Renders each row as an HTML anchor that links to a GWT place. The place provider gives the
 * target place, and the injected PlaceHistoryMapper turns it into a history token. Four
 * replaceable functions supply the link text, the anchor id, an optional title tooltip and
 * optional inline styles. getValue picks one of four templates depending on whether the style and
 * tooltip are null, and returns empty HTML when there is no place. placeHistoryMapper and
 * metainfoUtils are field-injected, so getValue and the default text function need injection to
 * have run.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Function;
import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Колонка со ссылками на места
 */
public class LinkToPlaceColumn<T> extends Column<T, SafeHtml>
{
    /**
     * Дефолтный рендер. Если объект имплементит ITitled или IHasI18nTitle, заголовок
     */
    public final Function<Object, String> DEFAULT_RENDER_FUNCTION = new Function<Object, String>()
    {
        @Override
        public String apply(@Nullable Object object)
        {
            // Objects that are neither ITitled nor IHasI18nTitle, including null, get an empty
            // link text.
            String title = "";
            if(object instanceof ITitled)
            {
                // ITitled is checked first, so an object implementing both interfaces uses its
                // plain title without localization.
                title = ((ITitled)object).getTitle();
            }
            else if(object instanceof IHasI18nTitle)
            {
                // This reads the instance field metainfoUtils, which is why the function is an
                // instance field and not static.
                title = metainfoUtils.getLocalizedValue(((IHasI18nTitle)object).getTitle());
            }
            return title;
        }
    };

    /**
     * Дефолтный вид элемента. Пусто
     */
    public final Function<Object, SafeStyles> DEFAULT_STYLE_FUNCTION = new Function<Object, SafeStyles>()
    {
        @Override
        public SafeStyles apply(Object object)
        {
            // A null style makes getValue pick a template without a style attribute.
            return null;
        }
    };

    /**
     * Дефолтная всплывающая подсказка. Пусто. 
     */
    public final Function<Object, String> DEFAULT_POPUP_FUNCTION = new Function<Object, String>()
    {
        @Override
        public String apply(Object object)
        {
            // Only null suppresses the tooltip; an empty string still produces title="".
            return null;
        }
    };

    /**
     * Дефолтный id. Везде постоянный. 
     */
    public static final Function<Object, String> DEFAULT_ID_PROVIDER_FUNCTION = new Function<Object, String>()
    {
        @Override
        public String apply(Object object)
        {
            // Every row gets the same id, "title", unless a provider is set through
            // setIdProviderFunction.
            return "title";
        }
    };

    @Inject
    private PlaceHistoryMapper placeHistoryMapper;
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Shared by all columns and created by the first constructor that finds it null.
     */
    private static Templates template;
    /** Провайдер места */
    protected PlaceProvider<T> placeProvider;
    /** всплывающая подсказка, null для пустого значения */
    private Function<? super T, String> popupFunction = DEFAULT_POPUP_FUNCTION;
    /** Функция, формирующая заголовок элемента */
    private Function<? super T, String> renderFunction = DEFAULT_RENDER_FUNCTION;
    /** id элемента */
    private Function<? super T, String> idProviderFunction = DEFAULT_ID_PROVIDER_FUNCTION;
    /** css стиль */
    private Function<? super T, SafeStyles> styleFunction = DEFAULT_STYLE_FUNCTION;

    /**
     * Конструктор
     * @param placeProvider провайдер места
     */
    @AssistedInject
    public LinkToPlaceColumn(@Assisted PlaceProvider<T> placeProvider)
    {
        // The cast picks the String overload; a bare null would be ambiguous with the
        // WidgetResources constructor.
        this(placeProvider, (String)null);
    }

    /**
     * Конструктор
     * @param placeProvider провайдер места
     * @param columnCssClass css-класс колонки
     */
    @AssistedInject
    public LinkToPlaceColumn(@Assisted PlaceProvider<T> placeProvider, @Nullable @Assisted String columnCssClass)
    {
        super(new ClickableSafeHtmlTextCell());
        if(null == template)
        {
            template = GWT.create(Templates.class);
        }
        // columnCssClass may be null, as the single-argument constructor passes.
        this.setCellStyleNames(columnCssClass);
        this.placeProvider = placeProvider;
    }

    /**
     * Конструктор
     * @param placeProvider провайдер места
     * @param resources {@link WidgetResources}
     */
    @Inject
    public LinkToPlaceColumn(PlaceProvider<T> placeProvider, WidgetResources resources)
    {
        // The two class names are joined with a space, so each cell gets both CSS classes.
        this(placeProvider, resources.additional().pageZaprosSimpleTableCell() + " "
                + resources.additional().pageZaprosSimpleTableTitleCell());
    }

    public interface Templates extends SafeHtmlTemplates
    {
        @Template("<a href=\"{0}\" id=\"{2}\" class=\"link\">{1}</a>")
        public SafeHtml hyperText(SafeUri uri, String body, String id);

        @Template("<a href=\"{0}\" id=\"{2}\" class=\"link\" title=\"{3}\">{1}</a>")
        public SafeHtml hyperTextWithPopup(SafeUri uri, String body, String id, String popup);

        @Template("<a href=\"{0}\" id=\"{2}\" class=\"link\" style=\"{3}\">{1}</a>")
        public SafeHtml hyperTextWithStyle(SafeUri uri, String body, String id, SafeStyles style);

        @Template("<a href=\"{0}\" id=\"{2}\" class=\"link\" style=\"{3}\" title=\"{4}\">{1}</a>")
        public SafeHtml hyperTextWithStyleAndPopup(SafeUri uri, String body, String id, SafeStyles style, String popup);
    }

    @Override
    public SafeHtml getValue(T object)
    {
        // Goes through the overridable getPlace; a row without a place renders as empty HTML
        // instead of a link.
        final Place targetPlace = getPlace(object);
        if(targetPlace == null)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // Prefixing "#" makes the href a history fragment; for example, token "obj:7" gives
        // "#obj:7".
        final SafeUri uri = UriUtils.fromSafeConstant("#" + placeHistoryMapper.getToken(targetPlace));
        String value = renderFunction.apply(object);
        String id = idProviderFunction.apply(object);
        String popup = popupFunction.apply(object);
        SafeStyles style = styleFunction.apply(object);
        // Template choice: no style and no popup uses hyperText; popup only uses
        // hyperTextWithPopup; style only uses hyperTextWithStyle; both use
        // hyperTextWithStyleAndPopup.
        if(null == style)
        {
            if(null == popup)
            {
                return template.hyperText(uri, value, id);
            }
            else
            {
                return template.hyperTextWithPopup(uri, value, id, popup);
            }
        }
        else
        {
            if(null != popup)
            {
                return template.hyperTextWithStyleAndPopup(uri, value, id, style, popup);
            }
            else
            {
                return template.hyperTextWithStyle(uri, value, id, style);
            }
        }
    }

    /**
     * @param idProviderFunction функция для задания идентификатора элемента
     */
    public void setIdProviderFunction(Function<? super T, String> idProviderFunction)
    {
        // The result becomes the anchor's id attribute for each row.
        this.idProviderFunction = idProviderFunction;
    }

    /**
     * @param popupFunction функция для задания всплывающей подсказки, null для пустого значения 
     */
    public void setPopupFunction(Function<? super T, String> popupFunction)
    {
        // Returning null for a row leaves that anchor without a title attribute.
        this.popupFunction = popupFunction;
    }

    /**
     * @param renderFunction функция для задания текста ссылки
     */
    public void setRenderFunction(Function<T, String> renderFunction)
    {
        // The result is escaped into the anchor body.
        this.renderFunction = renderFunction;
    }

    /**
     * @param styleFunction функция для задания стиля ссылки
     */
    public void setStyleFunction(Function<T, SafeStyles> styleFunction)
    {
        // LinkToPlaceWithIndentColumn installs its indentation through this setter, so a later
        // call replaces that indentation.
        this.styleFunction = styleFunction;
    }

    /**
     * Генерирует place, соответствующий объекту
     * @param object объект
     * @return {@link Place}
     */
    protected Place getPlace(T object)
    {
        // Subclasses can override this to compute the target place another way; returning null
        // suppresses the link.
        return placeProvider.getPlace(object);
    }
}
