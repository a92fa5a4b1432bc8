/*
 * Exposes stateless string helpers to scripts, such as joining, searching by prefix or regular
 * expression, splitting mail addresses and file names, and turning HTML into text. Most methods
 * check their input with isEmptyTrim first, then return null, false, an empty string or an empty
 * map instead of throwing. concat passes its input through notEmpty before joining, and find
 * passes the text left after the prefix to findByRegExp. No state is shared between calls.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.EnumUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Реализация {@link IStringApi}
 */
@Component
public class StringApi implements IStringApi
{
    @Override
    public String code()
    {
        return "string";
    }

    @Override
    public String concat(String separator, CharSequence[] strs)
    {
        // Arrays.asList wraps the array so both overloads share one filtering and joining path; a
        // null array throws here, before the null check in notEmpty.
        return concat(separator, Arrays.asList(strs));
    }

    @Override
    public String concat(String separator, Iterable<CharSequence> strs)
    {
        // Only the elements that notEmpty keeps are joined, and a null iterable reaches Joiner as
        // null, which throws.
        return Joiner.on(separator).join(notEmpty(strs));
    }

    @Override
    public boolean contains(String str, CharSequence s)
    {
        // A null str gives false instead of throwing, but a null s is still passed to
        // String.contains, which throws.
        return null != str && str.contains(s);
    }

    /**
     * Проверяет входит ли хотя бы одна подстрока из substrCollection в строку str
     * 
     * @param str - строка где ищем
     * @param substrCollection - список подстрок, которые ищем
     * @return true, если, одна или несколько подстрок найдены в строке
     */
    public boolean containsAnyFromCollection(final String str, Collection<String> substrCollection)
    {
        // A str that isEmptyTrim treats as blank gives false without any substring being tested,
        // and so does a null or empty collection.
        if (CollectionUtils.isEmpty(substrCollection) || isEmptyTrim(str))
            return false;
        // str is final so the anonymous predicate can capture it; each substring is tested with
        // StringUtilities.contains.
        return CollectionUtils.contains(substrCollection, new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return StringUtilities.contains(str, input);
            }
        });
    }

    /**
     * Проверяет входит ли хотя бы одна подстрока из substrCollection в строку str без учета регистра
     * 
     * @param str - строка где ищем
     * @param substrCollection - список подстрок, которые ищем
     * @return true, если, одна или несколько подстрок найдены в строке
     */
    public boolean containsAnyFromCollectionIc(final String str, Collection<String> substrCollection)
    {
        if (CollectionUtils.isEmpty(substrCollection) || isEmptyTrim(str))
            return false;
        return CollectionUtils.contains(substrCollection, new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                // The only difference from containsAnyFromCollection is this case-insensitive
                // comparison.
                return StringUtilities.containsIgnoreCaseSafe(str, input);
            }
        });
    }

    @Override
    public String find(String str, String prefix, String format)
    {
        // format is upper-cased before the check against FindFormats names, so "number" and
        // "NUMBER" both work, and an unknown name returns null here instead of letting valueOf
        // throw.
        if (isEmptyTrim(format) || isEmptyTrim(str)
                || !EnumUtils.isValidEnum(IStringApi.FindFormats.class, format.toUpperCase()))
            return null;
        // Only the text after the first occurrence of prefix is searched; a prefix that is absent
        // is ignored. Example: str "Order 42, item 7", prefix "item" and format NUMBER cut str to
        // " 7", and the result is "7" rather than "42".
        if (!isEmptyTrim(prefix) && str.contains(prefix))
        {
            str = str.substring(str.indexOf(prefix) + prefix.length());
        }
        String result = null;
        switch (FindFormats.valueOf(format.toUpperCase()))
        {
            case NUMBER:
                // Returns the first run of digits, or null if there is none.
                result = findByRegExp(str, "\\d+");
                break;
            case WORD:
                // The match starts at a word boundary, takes one non-space character, then as few
                // characters as it can until the next boundary, so on "  hello world" it returns
                // "hello".
                result = findByRegExp(str, "\\b[^\\s](.+?)\\b");
                break;
            case STRING:
                // STRING returns the text after the prefix unchanged, leading spaces included.
                result = str;
                break;
            // Any other FindFormats constant leaves the result null.
            default:
                break;
        }
        return result;
    }

    @Override
    public String findByRegExp(String str, String regexp)
    {
        return findByRegExp(str, regexp, null);
    }

    @Override
    public String findByRegExp(String str, String regexp, String flags)
    {
        if (isEmptyTrim(str) || isEmptyTrim(regexp))
            return null;

        // Flags are prepended as written, so they must use inline syntax: flags "(?i)" with regexp
        // "abc" compile "(?i)abc". The pattern is compiled again on every call.
        regexp = isEmptyTrim(flags) ? regexp : flags + regexp;
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(str);
        // Only the first match is used, and group() returns the whole match, not a capture group.
        if (m.find())
        {
            return m.group();
        }
        return null;
    }

    @Override
    public String getDomain(String email)
    {
        if (isEmptyTrim(email))
            return null;
        int atPos = email.indexOf('@');
        // atPos must be above 0, so "@host" returns "" just like text without '@'; the first '@'
        // splits, so "a@b@c" gives "b@c".
        if (atPos > 0)
            return email.substring(atPos + 1);

        return "";
    }

    @Override
    public String getFileExtension(String filename)
    {
        if (isEmptyTrim(filename))
            return null;
        int extensionPos = filename.lastIndexOf('.');
        // The last dot is used, so "archive.tar.gz" gives "gz"; a dot at position 0 does not
        // count, so ".profile" gives "".
        if (extensionPos > 0)
            return filename.substring(extensionPos + 1);

        return "";
    }

    @Override
    public String getFileName(String filename)
    {
        if (isEmptyTrim(filename))
            return null;
        int extensionPos = filename.lastIndexOf('.');
        // Unlike getFileExtension, a dot at position 0 counts here, so ".profile" gives "" and
        // "archive.tar.gz" gives "archive.tar".
        if (extensionPos < 0)
            return filename;
        return filename.substring(0, extensionPos);
    }

    @Override
    public String getMailbox(String email)
    {
        if (isEmptyTrim(email))
            return null;
        int atPos = email.indexOf('@');
        // As in getDomain, '@' at position 0 does not split, so "@host" is returned whole.
        if (atPos > 0)
            return email.substring(0, atPos);
        return email;
    }

    @Override
    public String getTextBeforeDelimiterAsHtml(String htmlBody, String delimiter)
    {
        // Blank input gives "" here, not null as in the other getters.
        if (isEmptyTrim(htmlBody))
            return "";
        // The body is cut and re-parsed by Jsoup only when the delimiter is found; Jsoup.parse
        // builds a full document, so the output is wrapped in html, head and body tags. Without a
        // match the input comes back unchanged.
        if (!isEmptyTrim(delimiter) && htmlBody.contains(delimiter))
        {
            htmlBody = htmlBody.substring(0, htmlBody.indexOf(delimiter));
            htmlBody = Jsoup.parse(htmlBody).html();
        }
        return htmlBody;
    }

    @Override
    public String htmlToText(String html)
    {
        // The whitelist allows only br, so every other tag is removed and its text kept;
        // prettyPrint(false) stops jsoup from adding its own line breaks and indentation, and the
        // next line turns the literal "<br />" text into newlines.
        String htmlWithBr = Jsoup.clean(html, "",
                new Whitelist().addTags("br"),
                new Document.OutputSettings().prettyPrint(false));
        return htmlWithBr.replace("<br />", "\n");
    }

    @Override
    public boolean isEmpty(CharSequence str)
    {
        return StringUtilities.isEmpty(str);
    }

    @Override
    public boolean isEmpty(String str)
    {
        return StringUtilities.isEmpty(str);
    }

    @Override
    public boolean isEmptyTrim(CharSequence str)
    {
        return StringUtilities.isEmptyTrim(str);
    }

    @Override
    public <T extends CharSequence> Iterable<T> notEmpty(Iterable<T> strs)
    {
        // A null iterable stays null instead of becoming an empty one.
        if (null == strs)
            return null;
        return CollectionUtils.filterNotEmpty(strs);
    }

    @Override
    public String replace(String str, String from, String to)
    {
        if (null == str)
            return null;
        // A null str gives null, but a null from or to still makes String.replace throw.
        return str.replace(from, to);
    }

    @Override
    public String[] splitByDelimiters(String str, String delimiters)
    {
        // The full name is needed because the imported StringUtilities is a different, shared
        // class of the same simple name.
        return ru.weldalix.commons.server.utils.StringUtilities.splitByDelimiters(str, delimiters);
    }

    @Override
    public Map<String, String> toMap(String str, String pairDelimiter, String keyValueDelimiter)
    {
        Map<String, String> map = new HashMap<String, String>();
        // Blank input or delimiters give an empty, modifiable HashMap, and this guard keeps an
        // empty separator away from Splitter.on.
        if (isEmptyTrim(str) || isEmptyTrim(pairDelimiter) || isEmptyTrim(keyValueDelimiter))
            return map;
        // Example: "a=1;b=2" with ";" and "=" gives {a=1, b=2}. The map Guava returns cannot be
        // modified, and Guava throws IllegalArgumentException for a pair without the key-value
        // delimiter or for a repeated key.
        return Splitter.on(pairDelimiter).withKeyValueSeparator(keyValueDelimiter).split(str);
    }

    @Override
    public Iterable<String> trim(Iterable<String> strs)
    {
        if (null == strs)
            return null;
        // Iterables.transform returns a lazy view, so the elements are trimmed again on every pass
        // over the result and the source is never copied.
        return Iterables.transform(strs, new Function<String, String>()
        {
            @Override
            public String apply(String input)
            {
                // The input is a String, so this calls trim(String), not this method again, and
                // null elements stay null.
                return trim(input);
            }
        });
    }

    @Override
    public String trim(String str)
    {
        return null == str ? null : str.trim();
    }
}
