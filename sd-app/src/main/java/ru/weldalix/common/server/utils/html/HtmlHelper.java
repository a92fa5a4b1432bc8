package ru.weldalix.common.server.utils.html;

import com.google.common.base.Function;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.owasp.html.Handler;
import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.HtmlSanitizer;
import org.owasp.html.HtmlStreamRenderer;
import org.owasp.html.PolicyFactory;
import org.owasp.html.Sanitizers;
import org.springframework.stereotype.Component;

/**
 * Преобразования html: в простой текст и обратно, очистка от небезопасного содержимого, замена ссылок.
 */
@Component
public class HtmlHelper
{
    /**
     * Элементы, после которых в простом тексте начинается новая строка
     */
    private static final String BLOCK_ELEMENTS = " p div li tr h1 h2 h3 h4 h5 h6 blockquote pre table ul ol ";

    /**
     * Допустимое содержимое html: форматирование, блоки, стили, таблицы, ссылки и изображения
     * (в том числе ссылки на вложения письма "cid:")
     */
    private static final PolicyFactory SANITIZE_POLICY = Sanitizers.FORMATTING.and(Sanitizers.BLOCKS)
            .and(Sanitizers.STYLES).and(Sanitizers.TABLES).and(Sanitizers.LINKS).and(Sanitizers.IMAGES)
            .and(new HtmlPolicyBuilder().allowUrlProtocols("http", "https", "mailto", "cid").allowElements("img")
                    .allowAttributes("src", "alt", "title", "width", "height").onElements("img").toFactory());

    /**
     * Преобразует html в простой текст: теги удаляются, переводы строк ставятся вместо &lt;br&gt; и
     * после блочных элементов, сущности html раскрываются
     */
    public static String convertHtmlToPlainText(String html)
    {
        if (null == html)
        {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        Document document = Jsoup.parse(html);
        // Traversal starts at body, so text inside head, such as title, is left out.
        NodeTraversor.traverse(new NodeVisitor()
        {
            @Override
            public void head(Node node, int depth)
            {
                if (node instanceof TextNode)
                {
                    // Jsoup has already decoded entities. getWholeText keeps the original
                    // whitespace and line breaks of the text.
                    sb.append(((TextNode)node).getWholeText());
                }
                else if (node instanceof Element && "br".equals(node.nodeName()))
                {
                    sb.append('\n');
                }
            }

            @Override
            public void tail(Node node, int depth)
            {
                // The list is padded with spaces so that only whole names match; without them "b"
                // would match inside "table". The checks on the last character keep nested blocks
                // to one line break and add none at the very start.
                if (node instanceof Element && BLOCK_ELEMENTS.contains(" " + node.nodeName() + " ")
                        && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
                {
                    sb.append('\n');
                }
            }
        }, document.body());
        // trim drops the line break left by the last block, plus any surrounding whitespace.
        return sb.toString().trim();
    }

    /**
     * Преобразует простой текст в html: спецсимволы экранируются, переводы строк заменяются на &lt;br&gt;
     */
    public String convertPlainTextToHtml(String text)
    {
        if (null == text)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            // "\r\n" counts as one line break and gives one <br>, and a lone "\r" also gives one.
            // For example, "a\r\n\nb" becomes "a<br><br>b".
            case '\r':
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n')
                {
                    i++;
                }
                sb.append("<br>");
                break;
            case '\n':
                sb.append("<br>");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Удаляет из html изображения
     */
    public String cutImages(String html)
    {
        if (null == html)
        {
            return null;
        }
        // The input is parsed as body content, and only the body's inner html is returned, so any
        // html or head wrapper is not kept.
        Document document = Jsoup.parseBodyFragment(html);
        document.select("img").remove();
        return document.body().html();
    }

    /**
     * Заменяет ссылки &lt;a href&gt; элементами, которые выглядят как текст ссылки, но не ведут по
     * ссылке (адрес остается в подсказке)
     */
    public String emulateReferences(String html)
    {
        if (null == html)
        {
            return null;
        }
        Document document = Jsoup.parseBodyFragment(html);
        for (Element a : document.select("a[href]"))
        {
            // The href is read before clearAttributes removes it along with every other attribute
            // of the link.
            String href = a.attr("href");
            a.tagName("span");
            a.clearAttributes();
            a.attr("title", href);
        }
        return document.body().html();
    }

    /**
     * Заменяет адреса ссылок (href у &lt;a&gt;) и изображений (src у &lt;img&gt;)
     *
     * @param html html
     * @param replacer функция, возвращающая новый адрес по старому
     */
    public String replaceReferences(String html, Function<String, String> replacer)
    {
        StringBuilder sb = new StringBuilder(html.length());
        // The output is rendered from the sanitizer's events, and rendering errors are ignored by
        // Handler.DO_NOTHING. Here html must not be null.
        HtmlStreamRenderer renderer = HtmlStreamRenderer.create(sb, Handler.DO_NOTHING);
        HtmlSanitizer.sanitize(html, new ReplaceAttrValuePolicy(renderer).forAttributes("a", "href")
                .forAttributes("img", "src").transform(replacer));
        return sb.toString();
    }

    /**
     * Очищает html от небезопасного содержимого (скрипты, обработчики событий и т.п.)
     */
    public String sanitizeHtml(String html)
    {
        return null == html ? null : SANITIZE_POLICY.sanitize(html);
    }

    /**
     * Очищает значение атрибута типа "текст в формате RTF" от небезопасного содержимого
     */
    public String sanitizeRichTextValue(String value)
    {
        // Rich text values go through the same policy as sanitizeHtml.
        return sanitizeHtml(value);
    }

    /**
     * @return функция преобразования html в простой текст
     */
    public Function<String, String> toPlainTextFunction()
    {
        return new Function<String, String>()
        {
            @Override
            public String apply(String html)
            {
                // A null html gives null.
                return convertHtmlToPlainText(html);
            }
        };
    }
}
