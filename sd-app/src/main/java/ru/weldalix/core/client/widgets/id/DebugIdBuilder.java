package ru.weldalix.core.client.widgets.id;

import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.UIObject;

import java.util.Arrays;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.Display;

/**
 * Класс, предоставляющий методы для работы с {@link HasHtmlTagId}
 */
public class DebugIdBuilder
{
    /**
     * Установить debugId для переданного дисплея. debugId в разделителями "."
     */
    public static void ensureDebugId(Display display, String... pieces)
    {
        ensureDebugId(display.asWidget(), pieces);
    }

    /**
     * Установить debugId элементу. debugId в разделителями "."
     */
    public static void ensureDebugId(@Nullable HasHtmlTagId element, String... pieces)
    {
        // An id joined from no pieces, or only empty or blank ones, comes back null and nothing is
        // set.
        String id = merge(pieces);
        if(id != null && element != null)
        {
            element.ensureDebugId(id);
        }
    }

    /**
     * Установить debugId для переданного объекта. debugId в разделителями "."
     */
    public static void ensureDebugId(UIObject object, String... pieces)
    {
        String id = merge(pieces);
        if(id != null && object != null)
        {
            object.ensureDebugId(id);
        }
    }

    /**
     * Добавление в строку id. Id разделяется с помощью ".". Не стоит использовать, если у html-элемента уже
     * установлен id.
     *
     * @param html
     *            SafeHtml, в который будет добавлен id. Если в SafeHTML уже содержатся данные об id, то метод не
     *            работает.
     * @param pieces
     *            части, разделенные из которых и составляется id
     * @return SafeHTML c добавленным id
     */
    public static SafeHtml getWithId(SafeHtml html, String... pieces)
    {
        // The id is not added when the markup already carries an id attribute.
        if(checkForIdContains(html.asString()))
        {
            return html;
        }
        String id = merge(pieces);
        if(id == null)
        {
            return html;
        }
        // The "$" is escaped because the id becomes the replacement text of replaceFirst, where
        // "$" would be read as a group reference.
        id = SafeHtmlUtils.htmlEscape(id).replace("$", "\\$");
        SafeHtmlBuilder builder = new SafeHtmlBuilder();
        builder.appendHtmlConstant(getStrWithId(html.asString(), id));
        return builder.toSafeHtml();
    }

    /**
     * Установить debugId элементу. debugId в разделителями "."
     */
    public static void setId(Element elem, String... pieces)
    {
        String id = merge(pieces);
        if(id != null && elem != null)
        {
            elem.setId(id);
        }
    }

    /**
     * Пытается установить debugId для переданного объекта. debugId в разделителями "."
     */
    public static void tryEnsureDebugId(Object element, String... pieces)
    {
        // Objects that do not implement HasHtmlTagId, including null, are ignored silently.
        if(element instanceof HasHtmlTagId)
        {
            ensureDebugId((HasHtmlTagId)element, pieces);
        }

    }

    private static boolean checkForIdContains(String str)
    {
        // Only the exact form ` id="` counts; single-quoted or unspaced ids are not detected.
        return str.contains(" id=\"");
    }

    private static String getStrWithId(String str, final String id)
    {
        if(checkForIdContains(str))
        {
            return str;
        }
        // The id goes right after the name of the first tag, whether or not that tag has
        // attributes. For example, `<div class="a">` becomes `<div id="x" class="a">` and
        // `<span>a b</span>` becomes `<span id="x">a b</span>`; markup without a tag is returned
        // unchanged.
        return str.replaceFirst("<([A-Za-z][^\\s/>]*)", "<$1 id=\"" + id + "\"");
    }

    private static String merge(String... pieces)
    {
        // Empty pieces are skipped, so ("a", "", "b") gives "a.b".
        String result = StringUtilities.join(Arrays.asList(pieces), ".", StringUtilities.SKIP_EMPTY_INSTANCE);
        return StringUtilities.isEmptyTrim(result) ? null : result;
    }
}
