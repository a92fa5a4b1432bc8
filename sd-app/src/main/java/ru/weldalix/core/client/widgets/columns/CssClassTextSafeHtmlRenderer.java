/*
 * Renders a string inside a span with a fixed CSS class, and can add an id attribute and a title
 * tooltip. The first constructor call creates one template instance, which every renderer then
 * shares. render(value, title) chooses one of four template methods from two things: whether a
 * debug id was given at construction, and whether the title is non-empty. The single-argument
 * render and the builder variant both go through it with a null title. String template arguments
 * are HTML-escaped by the SafeHtmlTemplates mechanism.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;

public class CssClassTextSafeHtmlRenderer implements SafeHtmlRenderer<String> 
{
    /**
     * Shared by all instances and created on the first constructor call, so it is set before any
     * render can run.
     */
    static SpanTemplate template;
    private String styleClass;
    /**
     * Null means no id attribute is written.
     */
    @CheckForNull
    private String debugId;
    
    public CssClassTextSafeHtmlRenderer(String styleClass)
    {
        this(styleClass, null);
    }           

    public CssClassTextSafeHtmlRenderer(String styleClass, @Nullable String debugId)
    {
        this.styleClass = styleClass;
        this.debugId = debugId;
        // Only the first construction calls GWT.create; later instances reuse the result.
        if (template == null)
            template = GWT.create(SpanTemplate.class);
    }
    
    public interface SpanTemplate extends SafeHtmlTemplates
    {
        @Template("<span class=\"{1}\">{0}</span>")
        public SafeHtml cssClassSpan(String body, String styleClass);

        @Template("<span class=\"{1}\" title=\"{2}\">{0}</span>")
        public SafeHtml cssClassSpan(String body, String styleClass, String title);

        @Template("<span class=\"{1}\" id=\"{2}\">{0}</span>")
        public SafeHtml cssClassSpanWithDebugId(String body, String styleClass, String debugId);

        @Template("<span class=\"{1}\" id=\"{2}\" title=\"{3}\">{0}</span>")
        public SafeHtml span(String body, String styleClass, String debugId, String title);
    }    

    @Override
    public SafeHtml render(String value)
    {
        // The cast selects render(String, String); a bare null would be ambiguous with
        // render(String, SafeHtmlBuilder).
        return render(value, (String)null);
    }

    public SafeHtml render(String value, String title)
    {
        // A title that StringUtilities.isEmpty reports as empty adds no title attribute, so the
        // plain template is used.
        boolean withTitle = !StringUtilities.isEmpty(title);
        SafeHtml safeHtml;
        // Example: with debugId "row1" and title "Hint", span(...) produces <span class="c"
        // id="row1" title="Hint">value</span>.
        if (debugId == null)
        {
            safeHtml = withTitle ? template.cssClassSpan(value, styleClass, title) :
                template.cssClassSpan(value, styleClass);
        }
        else
        {
            safeHtml = withTitle ? template.span(value, styleClass, debugId, title) : 
                template.cssClassSpanWithDebugId(value, styleClass, debugId);
        }
        return safeHtml; 
    }

    @Override
    public void render(String object, SafeHtmlBuilder appendable)
    {
        appendable.append(render(object));
    }

}
