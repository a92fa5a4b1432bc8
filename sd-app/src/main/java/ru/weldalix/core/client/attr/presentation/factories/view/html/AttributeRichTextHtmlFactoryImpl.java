/*
 * Renders a rich-text attribute as an iframe placeholder whose content is supplied by the shared
 * RichTextView widget, keyed by a freshly generated iframe id. For a persisted object with a known
 * attribute and non-empty value, the iframe loads the text from the server by object UUID and
 * attribute code. Otherwise the sanitized text is handed to the widget inline. The widget must be
 * installed before any content is registered with it.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.widgets.RichTextView;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * @param <P> presentation of attribute this factory works with
 */
@Singleton
public class AttributeRichTextHtmlFactoryImpl<P extends AttributePrsGinModule.Prs> extends AttributeHtmlFactoryImpl<String, P>
{
    /**
     * Префикс id iframe для возможности идентифицировать его в глобальном коде
     */
    public static final String IFRAME_PREFIX = "iframe$";

    /**
     * Видимый rtf-виджет в таблице (для RTF значения из БД)
     */
    @Inject
    RichTextView rtv;

    /**
     * Opening of the plain iframe tag, left open after id=" so the generated id can be appended.
     */
    static final String IFRAME_PART = "<iframe scrolling=\"no\" width=\"100%\"" +
                                      " height=\"0px\" frameBorder=\"0\" sandbox=\"allow-same-origin allow-top-navigation allow-popups\" id=\""; 

    /**
     * Same tag with an extra __isadvl="true" attribute, chosen when the context asks for
     * thumbnails.
     */
    @SuppressWarnings("nls")
    static final String IFRAME_ADVLIST_PART = "<iframe scrolling=\"no\" width=\"100%\"" +
                                              " height=\"0px\" frameBorder=\"0\" __isadvl=\"true\" sandbox=\"allow-same-origin allow-top-navigation allow-popups\" id=\"";

    /**
     * {@inheritDoc}
     */
    @Override
    public SafeHtml create(@Nullable PresentationContext context, String value)
    {
        // Runs first so the widget exists before either setContent call below.
        rtv.enshureInstalled();

        // A null context falls back to the plain iframe variant.
        StringBuilder sb = new StringBuilder(context != null && context.isUseThumbnail() ? IFRAME_ADVLIST_PART : IFRAME_PART);

        // The prefix lets the iframe be recognised in page-level script. The UUID keeps ids
        // distinct when many cells render at once.
        String id = IFRAME_PREFIX + UUIDGenerator.get().nextUUID();

        sb. append(id).append('"');

        // Each of the three values is null when the context, its object or its attribute is
        // absent, which forces the inline branch below.
        DtObject obj = context != null ? context.getObject() : null;
        String uuid = obj != null ? obj.getUUID() : null;
        String attr = context != null ? (context.getAttribute() != null ? context.getAttribute().getCode() : null) : null;

        // Persisted values are loaded by the iframe itself; temporary objects get their content inline
        if (!StringUtilities.isEmpty(value) && !StringUtilities.isEmpty(uuid) && !StringUtilities.isEmpty(attr) && !uuid.startsWith("tempUuid"))
        {
            // With a uuid of "u1" and attribute "descr", this adds
            // src="richText?uuid=u1&attr=descr". A null content is registered for the id, because
            // the iframe fetches its own.
            sb.append(" src=\"richText?uuid=").append(context.getObject().getUUID()).append("&attr=").append(context.getAttribute().getCode()).append('"');
            rtv.setContent(id, null);
        }
        else
        {
            // Null becomes the empty string, so an empty iframe is registered rather than null
            // content.
            String html = sanitize(StringUtilities.trimToEmpty(value));
            rtv.setContent(id, html);
        }

        // The onload handler passes the iframe to the global _rtfresize function once its document
        // has loaded.
        sb.append(" onload=\"window._rtfresize(this);\"></iframe>").append("<div class=\"hidden\"></div>");

        // The assembled string is wrapped without escaping, so the iframe tag is kept as markup.
        return SafeHtmlUtils.fromSafeConstant(sb.toString());
    }

    /**
     * Rewrites conditional-comment markers so browsers treat them as ordinary comments.
     */
    protected String sanitize(String html)
    {
        // For example, "<![if x]>t<![endif]>" becomes "<!-- [if x]>t<![endif]-->", one plain
        // comment. "<!--[" gets a space after the dashes. A null input is returned unchanged.
        return (html != null) ? html.replace("<" + "!--[", "<" + "!-- [").replace("<" + "![if", "<" + "!-- [if")
                .replace("<" + "![endif]>", "<" + "![endif]-->") : html;
    }
}
