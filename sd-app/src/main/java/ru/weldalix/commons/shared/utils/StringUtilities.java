package ru.weldalix.commons.shared.utils;

import java.util.Iterator;
import java.util.Map;

import com.google.common.base.Function;

/**
 * Работа со строками (доступно и на клиенте, и на сервере). Методы допускают null в аргументах.
 */
public final class StringUtilities
{
    /**
     * Функция приведения строки к нижнему регистру
     */
    public static class ToLowerCase implements Function<String, String>
    {
        @Override
        public String apply(String input)
        {
            return null == input ? null : input.toLowerCase();
        }
    }

    /**
     * Функция для {@link #join(Iterable, String, Function)}: пропускает пустые значения, остальные
     * приводит к строке
     */
    public static final Function<Object, String> SKIP_EMPTY_INSTANCE = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            String str = null == input ? null : input.toString();
            // Null and empty values become null, so join skips them. Whitespace-only strings are
            // kept.
            return isEmpty(str) ? null : str;
        }
    };

    /** Разделитель по умолчанию для join */
    private static final String DEFAULT_SEPARATOR = ", ";

    /**
     * @return строка с первой буквой в верхнем регистре
     */
    public static String capitalizeFirstLetter(String str)
    {
        if (isEmpty(str))
        {
            return str;
        }
        // Only the first character changes; the rest is kept as is, e.g. "hELLO" becomes "HELLO".
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * @return первое значение, не равное null, или null
     */
    public static Object coalesce(Object... values)
    {
        for (Object value : values)
        {
            if (null != value)
            {
                return value;
            }
        }
        return null;
    }

    /**
     * Сравнение строк; null меньше любой строки
     */
    public static int compareTo(String s1, String s2)
    {
        if (null == s1 || null == s2)
        {
            // Null sorts before any string and two nulls are equal: (null, "a") gives -1, ("a",
            // null) gives 1, (null, null) gives 0.
            return null == s1 ? (null == s2 ? 0 : -1) : 1;
        }
        return s1.compareTo(s2);
    }

    /**
     * Сравнение строк без учета регистра; null меньше любой строки
     */
    public static int compareToIgnoreCase(String s1, String s2)
    {
        if (null == s1 || null == s2)
        {
            // Delegating keeps the null ordering identical to compareTo.
            return compareTo(s1, s2);
        }
        return s1.compareToIgnoreCase(s2);
    }

    /**
     * @return true, если строка содержит подстроку; false, если одна из них null
     */
    public static boolean contains(String str, String searchStr)
    {
        return null != str && null != searchStr && str.contains(searchStr);
    }

    /**
     * @return true, если строка text содержит строку search без учета регистра; false, если одна
     *         из них null
     */
    public static boolean containsIgnoreCaseSafe(String text, String search)
    {
        return null != text && null != search && text.toLowerCase().contains(search.toLowerCase());
    }

    /**
     * @return true, если строка пуста или содержит подстроку
     */
    public static boolean containsOrEmpty(String str, String searchStr)
    {
        // A null or empty str is true whatever searchStr is. A non-empty str with a null searchStr
        // is false.
        return isEmpty(str) || contains(str, searchStr);
    }

    /**
     * Восстанавливает ссылки &lt;a href&gt; в тексте, экранированном для html
     * (&amp;lt;a href=&amp;quot;...&amp;quot;&amp;gt;...&amp;lt;/a&amp;gt; становится &lt;a href="..."&gt;...&lt;/a&gt;)
     */
    public static String convertTagWithHrefToMarkup(String value)
    {
        if (null == value)
        {
            return null;
        }
        // Only hrefs containing no '&' are restored, since the group stops at the first '&'. Every
        // escaped closing tag is restored, even without a matching opening tag.
        return value.replaceAll("&lt;a href=&quot;([^&]*)&quot;&gt;", "<a href=\"$1\">").replace("&lt;/a&gt;", "</a>");
    }

    /**
     * Обратное к {@link #convertTagWithHrefToMarkup(String)}: экранирует ссылки &lt;a href&gt;
     */
    public static String convertTagWithHrefToNonMarkup(String value)
    {
        if (null == value)
        {
            return null;
        }
        // The href group stops at the first double quote. Every closing tag is escaped, even
        // without a matching opening tag.
        return value.replaceAll("<a href=\"([^\"]*)\">", "&lt;a href=&quot;$1&quot;&gt;").replace("</a>", "&lt;/a&gt;");
    }

    /**
     * @return true, если строки равны (обе могут быть null)
     */
    public static boolean equals(String s1, String s2)
    {
        return null == s1 ? null == s2 : s1.equals(s2);
    }

    /**
     * @return true, если строки равны без учета регистра (обе могут быть null)
     */
    public static boolean equalsIgnoreCase(String s1, String s2)
    {
        return null == s1 ? null == s2 : s1.equalsIgnoreCase(s2);
    }

    /**
     * Сокращает длинную строку: строка длиннее maxLength обрезается до maxLength символов и
     * дополняется многоточием
     */
    public static String formatLongString(String str, int maxLength)
    {
        // The result can be up to maxLength + 3 characters long: ("abcdef", 4) gives "abcd...". A
        // negative maxLength makes substring throw.
        if (null == str || str.length() <= maxLength)
        {
            return str;
        }
        return str.substring(0, maxLength) + "...";
    }

    /**
     * @return ссылка на место приложения по его токену истории ("#" + токен)
     */
    public static String getHrefByToken(String token)
    {
        // A null token gives "#null".
        return "#" + token;
    }

    /**
     * @return токен истории из ссылки на место приложения (часть после "#"; строка без "#" - как есть)
     */
    public static String getTokenByHref(String href)
    {
        if (null == href)
        {
            return null;
        }
        int pos = href.indexOf('#');
        // Only the text after the first '#' is taken: "a#b#c" gives "b#c".
        return pos < 0 ? href : href.substring(pos + 1);
    }

    /**
     * @return позиция подстроки в строке; -1, если ее нет или одна из строк null
     */
    public static int indexOf(String str, String searchStr)
    {
        return null == str || null == searchStr ? -1 : str.indexOf(searchStr);
    }

    /**
     * @return true, если символ - цифра 0-9
     */
    public static boolean isDigit(char ch)
    {
        // Only ASCII digits pass. Digits of other scripts, which Character.isDigit accepts, do
        // not.
        return ch >= '0' && ch <= '9';
    }

    /**
     * @return true, если строка null или пустая
     */
    public static boolean isEmpty(CharSequence str)
    {
        return null == str || str.length() == 0;
    }

    /**
     * @return true, если текст в формате html не содержит ни текста (кроме пробелов), ни изображений
     */
    public static boolean isEmptyRichText(String html)
    {
        if (isEmptyTrim(html))
        {
            return true;
        }
        // This is checked before tags are stripped, because an image carries no text but still
        // counts as content.
        if (html.toLowerCase().contains("<img"))
        {
            return false;
        }
        // String.trim removes only characters up to U+0020. Non-breaking spaces, as an entity or
        // as a character, are therefore turned into plain spaces first.
        return isEmptyTrim(html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace('\u00a0', ' '));
    }

    /**
     * @return true, если строка null, пустая или состоит из пробельных символов
     */
    public static boolean isEmptyTrim(CharSequence str)
    {
        // A string made only of non-breaking spaces is not empty here, since trim keeps U+00A0.
        return null == str || str.toString().trim().isEmpty();
    }

    /**
     * @return true, если символ - латинская буква
     */
    public static boolean isLatinLetter(char ch)
    {
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

    /**
     * @return true, если строка не null и не пустая
     */
    public static boolean isNotEmpty(CharSequence str)
    {
        return !isEmpty(str);
    }

    /**
     * Соединяет значения через ", "
     */
    public static String join(Iterable<?> values)
    {
        return join(values, DEFAULT_SEPARATOR);
    }

    /**
     * Соединяет значения через ", ", приводя их к строке функцией
     */
    public static <T> String join(Iterable<T> values, Function<? super T, String> toString)
    {
        return join(values, DEFAULT_SEPARATOR, toString);
    }

    /**
     * Соединяет значения через разделитель
     */
    public static String join(Iterable<?> values, String separator)
    {
        return join(values, separator, SKIP_NULL_TO_STRING);
    }

    /**
     * Соединяет значения через разделитель, приводя их к строке функцией. Значения, для которых
     * функция вернула null, пропускаются.
     */
    public static <T> String join(Iterable<T> values, String separator, Function<? super T, String> toString)
    {
        return join(values, separator, toString, Integer.MAX_VALUE);
    }

    /**
     * Соединяет не более limit первых значений через разделитель, приводя их к строке функцией.
     * Значения, для которых функция вернула null, пропускаются.
     */
    public static <T> String join(Iterable<T> values, String separator, Function<? super T, String> toString,
            int limit)
    {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // limit counts appended values, not visited ones, so skipped values do not use it up. A
        // limit of 0 or less gives "". values must not be null.
        for (Iterator<T> it = values.iterator(); it.hasNext() && count < limit;)
        {
            String str = toString.apply(it.next());
            if (null == str)
            {
                continue;
            }
            // The separator goes only between appended values, so skipped leading values leave no
            // stray separator: [null, "a", "b"] gives "a, b".
            if (count > 0)
            {
                sb.append(separator);
            }
            sb.append(str);
            count++;
        }
        return sb.toString();
    }

    /**
     * Соединяет значения через ", ", заключая каждое в двойные кавычки
     */
    public static String joinDoubleQuoted(Iterable<?> values)
    {
        // Null values are skipped. Quotes inside values are not escaped: a"b becomes "a"b".
        return join(values, DEFAULT_SEPARATOR, quote("\""));
    }

    /**
     * Соединяет значения через ", ", заключая каждое в одинарные кавычки
     */
    public static String joinQuoted(Iterable<?> values)
    {
        return join(values, DEFAULT_SEPARATOR, quote("'"));
    }

    /**
     * @return длина строки; 0 для null
     */
    public static int length(String str)
    {
        return null == str ? 0 : str.length();
    }

    /**
     * Обрезает строку до данной длины
     */
    public static String limitStringValue(String str, int maxLength)
    {
        // Unlike formatLongString, no ellipsis is added, so the result never exceeds maxLength.
        return null == str || str.length() <= maxLength ? str : str.substring(0, maxLength);
    }

    /**
     * Удаляет окончание строки, если она им заканчивается
     */
    public static String removeEnd(String str, String suffix)
    {
        // Example: ("file.txt", ".txt") gives "file". An empty suffix leaves str unchanged.
        if (isEmpty(str) || isEmpty(suffix) || !str.endsWith(suffix))
        {
            return str;
        }
        return str.substring(0, str.length() - suffix.length());
    }

    /**
     * Удаляет из исходного кода html символы перевода строки и табуляции
     */
    public static String removeHtmlWhitespaceCharacters(String html)
    {
        return null == html ? null : html.replaceAll("[\\r\\n\\t]", "");
    }

    /**
     * Удаляет последний символ строки
     */
    public static String removeLastCharacter(String str)
    {
        return isEmpty(str) ? str : str.substring(0, str.length() - 1);
    }

    /**
     * Заменяет символы строки: символ, который есть в карте, заменяется строкой из карты
     */
    public static String replace(String str, Map<Character, String> replacements)
    {
        if (null == str)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            // replacements must not be null. A mapping to "" deletes the character, and an absent
            // or null mapping keeps it.
            String replacement = replacements.get(ch);
            if (null == replacement)
            {
                sb.append(ch);
            }
            else
            {
                sb.append(replacement);
            }
        }
        return sb.toString();
    }

    /**
     * @return true, если строка начинается с префикса; false, если одна из строк null
     */
    public static boolean startsWith(String str, String prefix)
    {
        return null != str && null != prefix && str.startsWith(prefix);
    }

    /**
     * @return строковое представление объекта; null для null
     */
    public static String toString(Object obj)
    {
        return null == obj ? null : obj.toString();
    }

    /**
     * @return строковое представление объекта; пустая строка для null
     */
    public static String toNonNullString(Object obj)
    {
        return null == obj ? "" : obj.toString();
    }

    /**
     * @return строка без начальных и конечных пробелов; пустая строка для null
     */
    public static String trimToEmpty(String str)
    {
        return null == str ? "" : str.trim();
    }

    /** Приведение к строке с пропуском null */
    private static final Function<Object, String> SKIP_NULL_TO_STRING = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            // Unlike SKIP_EMPTY_INSTANCE, empty strings are kept here, so join(values, separator)
            // can output empty items between separators.
            return null == input ? null : input.toString();
        }
    };

    private static Function<Object, String> quote(final String quote)
    {
        return new Function<Object, String>()
        {
            @Override
            public String apply(Object input)
            {
                return null == input ? null : quote + input + quote;
            }
        };
    }

    private StringUtilities()
    {
    }
}
