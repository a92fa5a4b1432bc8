package ru.weldalix.common.shared.utils;

import java.io.Serializable;

import com.google.common.base.Objects;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Гиперссылка (значение атрибута типа "гиперссылка"): текст и адрес.
 */
public class Hyperlink implements IHyperlink, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String text;
    private String url;

    public Hyperlink()
    {
    }

    public Hyperlink(String text, String url)
    {
        this.text = text;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Hyperlink))
        {
            return false;
        }
        Hyperlink other = (Hyperlink)obj;
        // A null part equals only a null part, so two links with all parts null are equal, and
        // hashCode agrees.
        return Objects.equal(text, other.text) && Objects.equal(url, other.url);
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public String getURL()
    {
        return url;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(text, url);
    }

    /**
     * @return html-код ссылки: тег &lt;a&gt; с адресом и текстом (если текста нет - с адресом)
     */
    @Override
    public String toString()
    {
        String href = null == url ? "" : url;
        String caption = null == text || text.isEmpty() ? href : text;
        // Адрес с опасной схемой (например, javascript:) заменяется на "#"; остальные, в том числе file://, не меняются
        String safeHref = UriUtils.isSafeUri(href) || href.toLowerCase().startsWith("file:") ? href : "#";
        return "<a href=\"" + SafeHtmlUtils.htmlEscape(safeHref) + "\">" + SafeHtmlUtils.htmlEscape(caption) + "</a>";
    }
}
