package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.widgets.RichTextView;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Фабрика HTML предстваления атрибутов RTF типа без защиты iframe
 * @param <T> представление атрибута
 */
public class AttributeRichTextUnsafeHtmlFactoryImpl<T extends AttributePrsGinModule.Prs> extends AttributeHtmlFactoryImpl<String, T>
{
    /**
     * Видимый rtf-виджет в таблице (для RTF значения из БД)
     */
    @Inject
    RichTextView rtv;

    /**
     * {@inheritDoc}
     */
    @Override
    public SafeHtml create(PresentationContext context, String value)
    {
        // Null becomes an empty string and outer whitespace is trimmed first, so sanitize never
        // gets null from this call.
        String html = sanitize(StringUtilities.trimToEmpty(value));

        // A new id on every call lets the rich-text view address this one div, even when two cells
        // hold the same text.
        String id = UUIDGenerator.get().nextUUID();
        StringBuilder res = new StringBuilder("<div style=\"width:100%; overflow: hidden;\" id=\"").append(id).append('"');
        // The thumbnail setup runs only for a non-null context that asks for it; otherwise a plain
        // div without the marker attribute is returned.
        if (context != null && context.isUseThumbnail())
        {
            rtv.enshureInstalled();
            rtv.setContent(id, null);
            res.append(' ').append("__isadvl=\"true\"");
            // The resize is tied to the id before the markup is returned, while the div is not yet
            // in the page.
            rtv.defferedIFrameResize(id);
        }

        res.append('>').append(html).append("</div>");

        // The sanitized value goes into the div unescaped.
        return SafeHtmlUtils.fromSafeConstant(res.toString());
    }

    /**
     * В RTF внезапно появились коментарии с какими-то условиями для всяких ИЕ.
     * И так как все (FF/Chrome/IE) что-то с ними не так делают - нужно их "поправить"
     * @param html - содержимое
     * @return исправленное содержимое
     */
    protected String sanitize(String html) {
        // Conditional comment markers are rewritten so the block reads as ordinary comments:
        // "<![if" becomes "<!-- [if" and "<![endif]>" becomes "<![endif]-->".
        return (html != null) ? html
                .replace("<" + "!--[", "<" + "!-- [")
                .replace("<" + "![if", "<" + "!-- [if")
                .replace("<" + "![endif]>", "<" + "![endif]-->") : html;
    }
}
