package ru.weldalix.core.client.attr.presentation;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Image;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectListFactory;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;

@Singleton
public class PresentationUtils
{
    @Inject
    private PresentationMessages messages;
    
    @Inject
    private WidgetResources widgetRes;
    
    @Inject
    private CommonHtmlTemplates templates;
    
    @Inject
    private Formatters formatters;
    
    @Inject
    private DtObjectSelectListFactory dtoSelectListFactory;
    
    /**
     * Построить img при необходимости, либо "circle".
     * @param value - значение каталожного элемента или null.
     * @param useThumbnail - показывать уменьшенное изображение.
     */
    public SafeHtml createCatalogItemIcon(DtObject value, boolean useThumbnail)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        //Извлекаются данные об иконке
        @SuppressWarnings("unchecked")
        List<DtObject> ico = (List<DtObject>)value.getProperty("icon");
        if (null != ico && !ico.isEmpty())
        {
            // Only the first icon entry is used. The file-storage image markup is wrapped in a
            // span.
            String r = templates.imgFromFileStorage(ico.get(0).getTitle(), ico.get(0).getUUID(),
                    useThumbnail ? widgetRes.additional().catItemIconAsThumbnail() : widgetRes.additional().catItemIcon()).asString();
            return SafeHtmlUtils.fromSafeConstant("<span>" + r + "</span>");
        }
        // With no icon, an uncoloured circle is drawn, whose tooltip says the icon is not set.
        return createColorCircle(null, messages.catalogItemIconIsNotSet());
    }
        
    /**
     * Построить img при необходимости, либо "circle" + заголовок.
     * @param value - значение каталожного элемента или null.
     * @param isForMultiItems - вывод множественного значения.
     * @param useThumbnail - показывать уменьшенное изображение.
     */
    public SafeHtml createCatalogItemIconWithTitle(DtObject value, boolean isForMultiItems, boolean useThumbnail)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        //Извлекаются данные об иконке
        @SuppressWarnings("unchecked")
        List<DtObject> ico = (List<DtObject>)value.getProperty("icon");
        if (null != ico && !ico.isEmpty())
        {
            StringBuilder style = new StringBuilder(useThumbnail ? 
                    widgetRes.additional().catItemIconAsThumbnail() : widgetRes.additional().catItemIcon());
            style.append(" ").append(widgetRes.additional().catItemIconMargin());
            if (isForMultiItems)
            {
                style.append(" ").append(widgetRes.additional().catItemIconMultiMargin());
            }

            String r = templates.imgFromFileStorage(ico.get(0).getTitle(), ico.get(0).getUUID(), style.toString()).asString();
            // The title is escaped here because fromSafeConstant does no escaping of its own.
            return SafeHtmlUtils.fromSafeConstant("<span>" + r
                    + SafeHtmlUtils.htmlEscape(String.valueOf(formatters.title(value))) + "</span>");
        }
        //Если иконка не задана, выводится просто текст
        return objTitleToSpan(value);
    }

    /**
     * Построить circle + заголовок.
     * @param value - значение каталожного элемента или null.
     * @param isForMultiItems - вывод множественного значения.
     */
    public SafeHtml createCatalogItemsCircleWithTitle(DtObject value, boolean isForMultiItems)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // With no colour, only the escaped title is shown, so the not-set tooltip passed below
        // applies only when a colour is present.
        Color color = (Color)value.getProperty("color");
        if (null == color)
        {
            //Если цвет не назначен, выводится просто текст
            return objTitleToSpan(value);
        }
        return createColorCircleWithTitle(value, isForMultiItems, color,
                messages.catalogItemColorIsNotSet());
    }
    
    /**
     * Построить circle + заголовок.
     * @param value - значение каталожного элемента или null.
     */
    public SafeHtml createCatalogItemsCircleWithTitle(StateLite value)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // A null state colour falls through to the white bordered circle with the not-set tooltip.
        Color color = value.getColor();
        return createColorCircleWithTitle(value, false, color, messages.catalogItemColorIsNotSet());
    }

    /**
     * Построить цветовой индикатор - "circle" <br>
     * (если цвет не определён, тогда рисуется "white-circle" и выводится подсказка про то, что для выбранного каталожного элемента цвет не определён)
     * @param value - значение каталожного элемента или null.
     */
    public SafeHtml createColorCircle(DtObject value)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        Color color = (Color)value.getProperty("color");
        return createColorCircle(color, messages.catalogItemColorIsNotSet());
    }

    /**
     * Построить цветовой индикатор - "circle" <br>
     * (если цвет не определён, тогда рисуется "white-circle" и выводится подсказка про то, что для выбранного каталожного элемента цвет не определён)
     * @param item - значение каталожного элемента или null.
     */
    public SafeHtml createColorCircle(StateLite item)
    {
        if (null == item)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        return createColorCircle(item.getColor(), messages.catalogItemColorIsNotSet());
    }
    
    /**
     * Сливает коллекцию объектов в строку
     * @param objects - коллекция объектов
     * @param function - каким образом формировать строку из DtObject
     */
    public String createStringFromObjects(Collection<DtObject> objects, Function<DtObject, String> function)
    {
        // A null or empty collection yields "" instead of being passed to join.
        return (objects != null && !objects.isEmpty()) ? StringUtilities.join(objects, function) : "";
    }

    /**
     * Построить текст на фоне цвета
     * @param value - значение каталожного элемента или null
     */
    public SafeHtml createTextWithBackground(DtObject value)
    {
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        final Color color = (Color)value.getProperty("color");
        return createTextWithBackground(value, color);
    }

    /**
     * Построить текст на фоне цвета
     * @param item - значение каталожного элемента или null
     */
    public SafeHtml createTextWithBackground(StateLite item)
    {
        if (null == item)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        final Color color = item.getColor();
        return createTextWithBackground(item, color);
    }
    
    /**
     * Формирует список объектов по строке названий, разделённых запятыми
     * (экранированная запятая "\," остаётся частью названия).
     * @param rawValue - строка названий или null
     * @param defaultValue - строка названий, используемая, если rawValue равно null
     */
    public List<DtObject> getBOs(String rawValue, String defaultValue)
    {
        List<DtObject> result = Lists.newArrayList();
        if (null == rawValue)
        {
            rawValue = defaultValue;
        }
        // Escaped commas are first turned into a NUL placeholder so split does not break on them,
        // and each part is restored afterwards. For example "a\,b,c" becomes the titles "a,b" and
        // "c". A null defaultValue together with a null rawValue throws a NullPointerException.
        String[] titles = rawValue.replaceAll("\\\\,", "\0").split(",");
        for(String title : titles)
        {
            result.add(getDto(title.replaceAll("\0", ",")));
        }
        return result;
    }
    
    /**
     * Each call makes a new random UUID, so two objects with the same title never share an
     * identity.
     */
    public DtObject getDto(String title)
    {
        return new SimpleDtObject(UUIDGenerator.get().nextUUID(), title, null);
    }
    
    public String getEmptyLink(Collection<DtObject> objects)
    {
        return StringUtilities.join(objects, new Function<DtObject, String>()
        {
            @Override
            public String apply(DtObject input)
            {
                // The title is HTML-escaped before it is wrapped in the anchor markup, which keeps
                // the joined string well-formed.
                String title = SafeHtmlUtils.fromString(input.getTitle()).asString();
                return "<a class='link'>" + title + "</a>";
            }
        });
    }
    
    public HasValueOrThrow<DtObject> getSelectList(Attribute attribute, DtObject value)
    {
        // The list allows an empty choice only when the attribute is not required.
        DtObjectSelectList w = dtoSelectListFactory.create(!attribute.isRequired());
        w.addItem(value);
        w.setValue(value);
        return w;
    }
    
    private SafeHtml createColorCircle(Color color, String nullColorTooltip)
    {
        List<String> styleNames = Lists.newArrayList();
        styleNames.add(widgetRes.additional().catItemCircle());
        return createCommonColorCircle(styleNames, null, color, nullColorTooltip);
    }

    private SafeHtml createColorCircleWithTitle(ITitled value, boolean isForMultiItems,
            Color color, String nullColorTooltip)
    {
        List<String> styleNames = Lists.newArrayList();
        styleNames.add(widgetRes.additional().catItemCircle());
        styleNames.add(widgetRes.additional().catItemIconMargin());
        if (isForMultiItems)
        {
            styleNames.add(widgetRes.additional().catItemIconMultiMargin());
        }
        return createCommonColorCircle(styleNames, formatters.title(value), color, nullColorTooltip);
    }

    /**
     * The circle is a transparent image whose background colour supplies the fill. The image is
     * placed before the optional text inside a span, and the span is serialized to HTML.
     */
    private SafeHtml createCommonColorCircle(List<String> imgStyleNames, String innerText, Color color, String nullColorTooltip)
    {
        Image img = new Image(widgetRes.bColorTransparent());
        for (String styleName : imgStyleNames)
        {
            img.addStyleName(styleName);
        }
        Style style = img.getElement().getStyle();
        // A missing colour is drawn as white with a grey border, so the circle stays visible on a
        // light background.
        if (null == color)
        {
            //цвет не определён
            color = createDefaultColor(style);
            img.setTitle(nullColorTooltip);
        }
        style.setBackgroundColor(color.html());

        Element span = DOM.createSpan(); 
        if (null != innerText)
        {
            // setInnerText stores the title as text, not markup, so the serialized span carries it
            // escaped.
            span.setInnerText(innerText);
        }

        span.insertFirst(img.getElement());
        SafeHtmlBuilder builder = new SafeHtmlBuilder();
        return builder.appendHtmlConstant(DOM.toString(span)).toSafeHtml();
    }

    private Color createDefaultColor(Style style)
    {
        Color color = new Color("#ffffff");
        //TODO перенести в css
        style.setBorderColor("#999");
        style.setBorderStyle(Style.BorderStyle.SOLID);
        style.setBorderWidth(1, Style.Unit.PX);
        return color;
    }

    /**
     * A null colour gives plain text. Otherwise the foreground is a contrast colour guessed from
     * the background.
     */
    private SafeHtml createTextWithBackground(ITitled item, final Color color)
    {
        if (null == color)
        {
            // Цвет не определён, выводится просто текст 
            return templates.text(formatters.title(item));
        }
        return templates.coloredSpan(
                formatters.title(item),
                color.html(),
                color.guessContrastColor().html(),
                widgetRes.additional().catItemBackground());
    }

    private SafeHtml objTitleToSpan(DtObject value)
    {
        // String.valueOf turns a null title into the text "null" rather than throwing.
        return SafeHtmlUtils.fromSafeConstant("<span>"
                + SafeHtmlUtils.htmlEscape(String.valueOf(formatters.title(value))) + "</span>");
    }

}
