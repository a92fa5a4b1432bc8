/*
 * Builds small HTML fragments as SafeHtml values for the client UI. Each public method forwards to
 * a GWT-generated implementation of Templates, sometimes after building an inline style string, a
 * URI or a CSS class name. Both fields are set in the constructor, which also injects the bundled
 * stylesheet, so the class names that methods read from Style refer to rules already on the page.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * One instance per injector, so the template and resource bundle are created and the stylesheet
 * injected once.
 */
@Singleton
public class CommonHtmlTemplates
{
    /**
     * Accessors return the class names GWT generates for the rules in the bundled stylesheet, not
     * necessarily the literal names written in the CSS file.
     */
    public interface Style extends CssResource
    {
        //CHECKSTYLE:OFF
        String imageStyle();

        /**
         * Appended after "link" by anchorRemoved.
         */
        String removedObjectLink();
        //CHECKSTYLE:ON
    }

    public interface Resources extends ClientBundle
    {
        /**
         * Both files are combined into the single stylesheet behind Style.
         */
        @Source({"ru/weldalix/core/client/styles/Constants.css", "templateStyle.css"})
        Style templateStyle();
    }

    /**
     * GWT generates the implementation; each {n} is replaced by the nth parameter. String
     * parameters are HTML-escaped, SafeHtml parameters are inserted unchanged, and SafeUri
     * parameters supply URL attribute values.
     */
    public interface Templates extends SafeHtmlTemplates
    {
        @Template("<a href=\"{1}\" class=\"link\">{0}</a>")
        SafeHtml anchor(String value, SafeUri url);

        @Template("<a href=\"{1}\" class=\"link {2}\">{0}</a>")
        SafeHtml anchor(String value, SafeUri url, String cssClass);

        /**
         * The uuid follows a fixed relative path, e.g. imgUuid "abc" gives href
         * "./download?uuid=abc".
         */
        @Template("<a href=\"./download?uuid={1}\" class=\"link\">{0}</a>")
        SafeHtml anchorFromFileStorage(String value, String imgUuid);

        @Template("<a href=\"{1}\" id=\"gwt-debug-{2}\" class=\"link\">{0}</a>")
        SafeHtml anchorWithId(String value, SafeUri url, String id);

        @Template("<a href=\"{1}\" id=\"{2}\" title=\"{3}\" class=\"link\">{0}</a>")
        SafeHtml anchorWithIdAndPopup(String value, SafeUri url, String id, String title);

        /**
         * The token follows "#", so the link only changes the URL fragment, e.g. token "view"
         * gives href "#view".
         */
        @Template("<a href=\"#{1}\" style=\"{2}\">{0}</a>")
        SafeHtml coloredHistoryAnchor(String value, String historyToken, SafeStyles style);

        @Template("<span style=\"{1}\">{0}</span>")
        SafeHtml coloredSpan(String value, SafeStyles style);

        @Template("<span style=\"{1}\" class=\"{2}\">{0}</span>")
        SafeHtml coloredSpan(String value, SafeStyles style, String className);

        @Template("<span style=\"{1}\">{0}</span>")
        SafeHtml coloredTextSpan(String value, SafeStyles style);

        /**
         * Placeholder order here is id {0}, value {1}, style {2}, matching the parameter order
         * rather than the value-first order of coloredSpan.
         */
        @Template("<span id=\"{0}\" style=\"{2}\">{1}</span>")
        SafeHtml coloredTextSpanWithId(String id, String value, SafeStyles style);

        @Template("<span class=\"{1}\">{0}</span>")
        SafeHtml cssClassSpan(SafeHtml value, String className);

        @Template("<span class=\"{1}\">{0}</span>")
        SafeHtml cssClassSpan(String value, String className);

        /**
         * Class comes first and content second, the reverse of the span templates.
         */
        @Template("<div class=\"{0}\">{1}</div>")
        SafeHtml div(String cssClass, SafeHtml value);

        @Template("<div class=\"{0}\">{1}</div>")
        SafeHtml div(String cssClass, String value);

        @Template("<div class=\"{0}\" id=\"gwt-debug-{1}\">{2}</div>")
        SafeHtml divWithDebugId(String cssClass, String id, String value);

        @Template("<div id=\"{0}\"></div>")
        SafeHtml divWithId(String id);

        /**
         * An empty span is always appended after the text, inside the div.
         */
        @Template("<div class=\"{0}\">{1}<span></span></div>")
        SafeHtml divWithSpan(String className, String value);

        @Template("<div style=\"width: 16px;\">{0}</div>")
        SafeHtml iconColumn(String value);

        @Template("<img src=\"{1}\" alt=\"{0}\"/>")
        SafeHtml img(String value, SafeUri url);

        @Template("<img src=\"./download?uuid={1}\" alt=\"{0}\" class=\"{2}\"/>")
        SafeHtml imgFromFileStorage(String value, String imgUuid, String imgClass);

        @Template("<img id=\"{2}\" src=\"{1}\" alt=\"{0}\"/>")
        SafeHtml imgWithId(String value, SafeUri url, String id);

        @Template("<label>{0}</label>")
        SafeHtml labelWithContent(SafeHtml value);

        /**
         * The text is preceded by a space inside the italic element.
         */
        @Template("<i> {0}</i>")
        //prefix for object specified using reference selection popup
        SafeHtml linkPart(String value);

        /**
         * The label text is followed by a space inside the label, and a further space separates
         * the label from the value span.
         */
        @Template("<label class=\"{0}\">{1} </label> <span class=\"{2}\">{3}</span>")
        SafeHtml notEditFormProperty(String labelStyle, String label, String valueStyle, String value);

        @Template("<input type=\"radio\" />")
        SafeHtml radioButton();

        @Template("<input type=\"radio\" checked />")
        SafeHtml radioButtonChecked();

        @Template("<span>{0}</span>")
        SafeHtml span(SafeHtml value);

        @Template("<span>{0}</span>")
        SafeHtml span(String value);

        /**
         * The title attribute is quoted with single quotes, unlike the other templates.
         */
        @Template("<span title='{1}'>{0}</span>")
        SafeHtml spanWithTitle(String value, String title);

        @Template("<span style=\"white-space: pre-wrap;\">{0}</span>")
        //for text attribute with multi line support(only for leftToRight or default (depends on browser))
        SafeHtml text(String value);

        @Template("<span style=\"white-space: pre-wrap;\">{0}</span>")
        //for text attribute with multi line support(only for leftToRight or default (depends on browser))
        SafeHtml textForSafeHtml(SafeHtml value);

        @Template("<span id=\"{0}\">{1}</span>")
        SafeHtml textWithId(String id, SafeHtml value);

        @Template("<span id=\"{0}\">{1}</span>")
        SafeHtml textWithId(String id, String value);

        @Template("<span id=\"{0}\" class=\"{2}\">{1}</span>")
        SafeHtml textWithIdAndClass(String id, String value, String className);

        /**
         * Two-cell table: the image ({0}, with id {3}) sits in the first cell, and the text
         * followed by the error in a smaller font sits in the second.
         */
        @Template("<table>     "
            + "<tr style=\"vertical-align: top;\">         "
            + "<td><img id=\"{3}\" style=\"margin-right: 10px;\" src=\"{0}\"></img></td>         "
            + "<td style=\"font-size: 13px;\">{1} <span style=\"font-size: 11px;\">{2}</span></td>     "
            + "</tr></table>")
        SafeHtml unsuccessfulConnection(SafeUri image, String text, String error, String id);

        /**
         * Produces a CSS url() value, e.g. "img.png" gives url("img.png").
         */
        @Template("url(\"{0}\")")
        SafeHtml urlBackground(String image);
    }

    /**
     * Both fields are assigned only in the constructor and are package-private.
     */
    Templates template;
    Resources resources;

    public CommonHtmlTemplates()
    {
        template = GWT.create(Templates.class);
        resources = GWT.create(Resources.class);
        // Adds the stylesheet to the page so that class names returned by Style match live rules;
        // further calls do not inject it again.
        resources.templateStyle().ensureInjected();
    }

    public SafeHtml anchor(String text, SafeUri url)
    {
        return template.anchor(text, url);
    }

    public SafeHtml anchorFromFileStorage(String text, String imgUuid)
    {
        return template.anchorFromFileStorage(text, imgUuid);
    }

    /**
     * Same anchor markup as anchor(), but the class attribute becomes "link" plus the
     * removedObjectLink class.
     */
    public SafeHtml anchorRemoved(String text, SafeUri url)
    {
        return template.anchor(text, url, resources.templateStyle().removedObjectLink());
    }

    public SafeHtml anchorWithId(String text, SafeUri url, String id)
    {
        return template.anchorWithId(text, url, id);
    }

    public SafeHtml anchorWithIdAndPopup(String value, SafeUri url, String id, String title)
    {
        return template.anchorWithIdAndPopup(value, url, id, title);
    }

    /**
     * Inline style built from the two colors, e.g. "#fff" and "red" give "background-color: #fff;
     * color: red;". The values are inserted unchanged.
     */
    public SafeHtml coloredHistoryAnchor(String value, String historyToken, String background, String foreground)
    {
        String style = "background-color: " + background + "; color: " + foreground + ";";
        return template.coloredHistoryAnchor(value, historyToken, SafeStylesUtils.fromTrustedString(style));
    }

    /**
     * Same style string as coloredHistoryAnchor, applied to a span.
     */
    public SafeHtml coloredSpan(String text, String background, String foreground)
    {
        String style = "background-color: " + background + "; color: " + foreground + ";";
        return template.coloredSpan(text, SafeStylesUtils.fromTrustedString(style));
    }

    public SafeHtml coloredSpan(String text, String background, String foreground, String className)
    {
        String style = "background-color: " + background + "; color: " + foreground + ";";
        return template.coloredSpan(text, SafeStylesUtils.fromTrustedString(style), className);
    }

    /**
     * Only the text color is set, e.g. "blue" gives "color: blue;".
     */
    public SafeHtml coloredTextSpan(String text, String textColor)
    {
        return template.coloredTextSpan(text, SafeStylesUtils.fromTrustedString("color: " + textColor + ";"));
    }

    public SafeHtml coloredTextSpanWithId(String id, String text, String textColor)
    {
        return template.coloredTextSpanWithId(id, text,
            SafeStylesUtils.fromTrustedString("color: " + textColor + ";"));
    }

    public SafeHtml cssClassSpan(SafeHtml text, String className)
    {
        return template.cssClassSpan(text, className);
    }

    public SafeHtml div(String cssClass, SafeHtml value)
    {
        return template.div(cssClass, value);
    }

    public SafeHtml div(String cssClass, String value)
    {
        return template.div(cssClass, value);
    }

    public SafeHtml divWithDebugId(String cssClass, String id, String value)
    {
        return template.divWithDebugId(cssClass, id, value);
    }

    public SafeHtml divWithId(String id)
    {
        return template.divWithId(id);
    }

    public SafeHtml divWithSpan(String className, String value)
    {
        return template.divWithSpan(className, value);
    }

    /**
     * Produces the same href shape as anchorFromFileStorage, but through a SafeUri passed to the
     * plain anchor template.
     */
    public SafeHtml downloadFileAnchor(String uuid, String name)
    {
        return anchor(name, UriUtils.fromSafeConstant("./download?uuid=" + uuid));
    }

    /**
     * Exposes the generated templates for callers needing one without a wrapper here, such as
     * anchorWithIdAndPopup variants or labelWithContent.
     */
    public Templates getTemplate()
    {
        return template;
    }

    /**
     * The href is "#" followed by the token.
     */
    public SafeHtml historyAnchor(String name, String historyToken)
    {
        return template.anchor(name, UriUtils.fromString("#" + historyToken));
    }

    /**
     * Same as the two-argument form, but uses anchorWithId, so the element id becomes "gwt-debug-"
     * plus id.
     */
    public SafeHtml historyAnchor(String name, String historyToken, String id)
    {
        return template.anchorWithId(name, UriUtils.fromString("#" + historyToken), id);
    }

    public SafeHtml iconColumn(String html)
    {
        return template.iconColumn(html);
    }

    public SafeHtml img(String value, SafeUri url)
    {
        return template.img(value, url);
    }

    /**
     * Uses the stylesheet's image class as the default image class.
     */
    public SafeHtml imgFromFileStorage(String name, String imgUuid)
    {
        return template.imgFromFileStorage(name, imgUuid, resources.templateStyle().imageStyle());
    }

    public SafeHtml imgFromFileStorage(String value, String imgUuid, String imgClass)
    {
        return template.imgFromFileStorage(value, imgUuid, imgClass);
    }

    public SafeHtml imgWithId(String value, SafeUri url, String id)
    {
        return template.imgWithId(value, url, id);
    }

    public SafeHtml labelWithContent(SafeHtml value)
    {
        return template.labelWithContent(value);
    }

    public SafeHtml linkPart(String name)
    {
        return template.linkPart(name);
    }

    /**
     * A colon is appended to the label, e.g. "Name" renders as "Name: ". labelValue must not be
     * null because concat is called on it.
     */
    public SafeHtml notEditableField(String labelStyle, String labelValue, String valueStyle, String value)
    {
        return template.notEditFormProperty(labelStyle, labelValue.concat(":"), valueStyle, value);
    }

    /**
     * Adds left padding in pixels to the text color, e.g. "red" and 8 give "color: red;
     * padding-left: 8px;".
     */
    public SafeHtml paddedColoredTextSpanWithId(String id, String text, String textColor, int pad)
    {
        return template.coloredTextSpanWithId(id, text, SafeStylesUtils.fromTrustedString(
            "color: " + textColor + "; padding-left: " + pad + "px;"));
    }

    /**
     * Chooses between two fixed templates, because the checked attribute has no value and cannot
     * come from a placeholder.
     */
    public SafeHtml radioButton(boolean checked)
    {
        return checked ? template.radioButtonChecked() : template.radioButton();
    }

    public SafeHtml span(SafeHtml value)
    {
        return template.span(value);
    }

    public SafeHtml span(String value)
    {
        return template.span(value);
    }

    public SafeHtml spanWithTitle(String value, String title)
    {
        return template.spanWithTitle(value, title);
    }

    public SafeHtml text(String text)
    {
        return template.text(text);
    }

    public SafeHtml textForSafeHtml(SafeHtml text)
    {
        return template.textForSafeHtml(text);
    }

    public SafeHtml textWithId(String id, SafeHtml value)
    {
        return template.textWithId(id, value);
    }

    public SafeHtml textWithId(String id, String value)
    {
        return template.textWithId(id, value);
    }

    public SafeHtml textWithIdAndClass(String id, String value, String className)
    {
        return template.textWithIdAndClass(id, value, className);
    }

    /**
     * The image is always the red-cross resource. The id argument comes first here but last in the
     * template call.
     */
    public SafeHtml unsuccessfulConnection(String id, String text, String ex)
    {
        return template.unsuccessfulConnection(WidgetResources.INSTANCE.redCross().getSafeUri(), text, ex, id);
    }

    public SafeHtml urlBackground(SafeUri image)
    {
        // The URI is unwrapped to a String, so the template escapes it like any other String
        // parameter.
        return template.urlBackground(image.asString());
    }
}
