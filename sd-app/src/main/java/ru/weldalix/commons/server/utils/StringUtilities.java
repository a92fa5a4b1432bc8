package ru.weldalix.commons.server.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.IDN;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.validator.routines.EmailValidator;

import com.google.common.base.Function;

import ru.weldalix.commons.shared.FxException;

/**
 * Работа со строками на сервере. Общие для клиента и сервера методы - в
 * {@link ru.weldalix.commons.shared.utils.StringUtilities}.
 */
public final class StringUtilities
{
    /** Кириллица -> латиница для {@link #transliterate(String)} */
    private static final Map<Character, String> TRANSLIT = createTranslitTable();

    /** Кодировка UTF-8 */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /** Разделитель строк операционной системы */
    public static final String LINE_SEPARATOR_OS = System.getProperty("line.separator");

    /**
     * @return строка с первым символом в верхнем регистре
     */
    public static String capitalize(String str)
    {
        return changeRegister(str, 0, true);
    }

    /**
     * Меняет регистр символа строки
     *
     * @param str строка
     * @param index позиция символа
     * @param upper true - в верхний регистр, false - в нижний
     */
    public static String changeRegister(String str, int index, boolean upper)
    {
        // Null, a negative index or an index past the end return str unchanged, so capitalize("")
        // returns "".
        if (null == str || index < 0 || index >= str.length())
        {
            return str;
        }
        char ch = str.charAt(index);
        char changed = upper ? Character.toUpperCase(ch) : Character.toLowerCase(ch);
        return str.substring(0, index) + changed + str.substring(index + 1);
    }

    /**
     * Разбивает текст на части длиной не более maxLength, по возможности по разделителю (разделитель
     * на месте разрыва не сохраняется). Слово длиннее maxLength разрывается.
     */
    public static List<String> breakString(String text, int maxLength, String separator)
    {
        List<String> result = new ArrayList<>();
        String rest = text;
        while (rest.length() > maxLength)
        {
            // Searching back from maxLength allows a separator right after a full-length part: "ab
            // cd ef" with 5 and " " gives ["ab cd", "ef"].
            int pos = rest.lastIndexOf(separator, maxLength);
            // A separator at 0 would give an empty part, so the text is cut hard at maxLength
            // instead: "abcdefgh" with 5 gives ["abcde", "fgh"].
            if (pos <= 0)
            {
                result.add(rest.substring(0, maxLength));
                rest = rest.substring(maxLength);
            }
            else
            {
                result.add(rest.substring(0, pos));
                rest = rest.substring(pos + separator.length());
            }
        }
        // The remainder is always added, so "" gives [""].
        result.add(rest);
        return result;
    }

    /**
     * @return true, если строка text содержит строку search; false, если одна из них null
     */
    public static boolean containsSafe(String search, String text)
    {
        return null != search && null != text && text.contains(search);
    }

    /**
     * @return true, если строки равны (обе могут быть null)
     */
    public static boolean equals(String s1, String s2)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.equals(s1, s2);
    }

    /**
     * @return строка, закодированная для использования в адресе (UTF-8)
     */
    public static String getURLEncodedString(String str)
    {
        try
        {
            // This is form encoding, so spaces become "+", not "%20".
            return URLEncoder.encode(str, UTF8_CHARSET.name());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * @return позиция подстроки в строке; -1, если ее нет или одна из строк null
     */
    public static int indexOf(String str, String searchStr)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.indexOf(str, searchStr);
    }

    /**
     * @return true, если строка null или пустая
     */
    public static boolean isEmpty(CharSequence str)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.isEmpty(str);
    }

    /**
     * @return true, если строка null, пустая или состоит из пробельных символов
     */
    public static boolean isEmptyTrim(String str)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.isEmptyTrim(str);
    }

    /**
     * @return true, если строка - натуральное число (непустая последовательность цифр, не 0)
     */
    public static boolean isNaturalNumber(String str)
    {
        if (isEmpty(str))
        {
            return false;
        }
        // Only ASCII digits count. "0" and "000" give false, "007" gives true.
        boolean nonZero = false;
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (ch < '0' || ch > '9')
            {
                return false;
            }
            nonZero |= ch != '0';
        }
        return nonZero;
    }

    /**
     * Соединяет значения через ", "
     */
    public static String join(Iterable<?> values)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.join(values);
    }

    /**
     * Соединяет значения через разделитель
     */
    public static String join(Iterable<?> values, String separator)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.join(values, separator);
    }

    /**
     * Соединяет элементы массива через разделитель
     */
    public static String join(Object[] values, String separator)
    {
        return join(Arrays.asList(values), separator);
    }

    /**
     * Соединяет значения через разделитель, приводя их к строке функцией
     */
    public static <T> String join(Iterable<T> values, String separator, Function<? super T, String> toString)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.join(values, separator, toString);
    }

    /**
     * @return true, если строка - адрес IPv4 из четырех десятичных чисел 0-255, разделенных точками
     */
    public static boolean isValidIPv4Address(String address)
    {
        if (null == address)
        {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3.4." yields five parts and fails. Without
        // it, that text would pass as four.
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4)
        {
            return false;
        }
        for (String part : parts)
        {
            // isNaturalNumber rejects "0", so it is allowed separately, while "00" is still
            // rejected. The three-digit limit keeps parseInt within int range, and "256" fails the
            // range check.
            if (part.isEmpty() || part.length() > 3 || !isNaturalNumber(part) && !"0".equals(part)
                    || Integer.parseInt(part) > 255)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Соединяет значения через разделитель в порядке перебора, добавляя к каждому префикс и суффикс
     */
    public static String joinInOrderWithPrefixSuffix(Collection<?> values, String separator, String prefix,
            String suffix)
    {
        StringBuilder sb = new StringBuilder();
        for (Object value : values)
        {
            if (sb.length() > 0)
            {
                sb.append(separator);
            }
            sb.append(prefix).append(value).append(suffix);
        }
        return sb.toString();
    }

    /**
     * Приводит адрес электронной почты к виду, допустимому для почтовых серверов: доменная часть с
     * национальными символами кодируется в ASCII (IDN, punycode)
     */
    public static String makeEmailIDNCompatible(String email)
    {
        if (null == email)
        {
            return null;
        }
        // lastIndexOf keeps an "@" inside the local part. Only the domain is converted, and a text
        // without "@" is returned as is. IDN.toASCII throws IllegalArgumentException for a domain
        // it cannot convert.
        int pos = email.lastIndexOf('@');
        if (pos < 0)
        {
            return email;
        }
        return email.substring(0, pos + 1) + IDN.toASCII(email.substring(pos + 1));
    }

    /**
     * Удаляет из строки символы форматирования Unicode (категория Cf, например U+200B, U+FEFF) и
     * пробелы в начале и в конце
     *
     * @return строка; null для null
     */
    public static String removeFormatCharsAndTrim(String str)
    {
        if (null == str)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            // Format characters are removed before trim, so spaces behind a leading U+FEFF are
            // trimmed too. trim drops only characters up to U+0020.
            if (Character.getType(ch) != Character.FORMAT)
            {
                sb.append(ch);
            }
        }
        return sb.toString().trim();
    }

    /**
     * Заменяет символы, которые нельзя записать в данной кодировке, данным символом
     */
    public static String replaceUnmappableChars(String str, Charset charset, char replacement)
    {
        if (null == str)
        {
            return null;
        }
        CharsetEncoder encoder = charset.newEncoder();
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            // Each UTF-16 unit is checked alone, so the two halves of a surrogate pair are judged
            // separately.
            sb.append(encoder.canEncode(ch) ? ch : replacement);
        }
        return sb.toString();
    }

    /**
     * Заменяет в строковых элементах массива подстроку (массив меняется)
     */
    public static void replaceInStringArray(Object[] values, String target, String replacement)
    {
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] instanceof String)
            {
                // The array is changed in place. Non-string elements, null included, are left
                // alone.
                values[i] = ((String)values[i]).replace(target, replacement);
            }
        }
    }

    /**
     * Разбивает строку на части; каждый символ строки delimiters - разделитель. Пустые части не
     * возвращаются.
     *
     * @return части строки; пустой массив для null
     */
    public static String[] splitByDelimiters(String str, String delimiters)
    {
        if (null == str)
        {
            return new String[0];
        }
        // Runs of delimiters give no empty parts: "a,,b" with "," gives [a, b].
        StringTokenizer tokenizer = new StringTokenizer(str, delimiters);
        List<String> result = new ArrayList<>();
        while (tokenizer.hasMoreTokens())
        {
            result.add(tokenizer.nextToken());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Как {@link #splitByDelimiters(String, String)}, но части добавляются в список result
     */
    public static void splitByDelimiters(String str, String delimiters, List<String> result)
    {
        result.addAll(Arrays.asList(splitByDelimiters(str, delimiters)));
    }

    /**
     * Как {@link #splitByDelimiters(String, String)}, но части без пробелов в начале и в конце;
     * части из одних пробелов не возвращаются
     */
    public static String[] splitByDelimitersAndTrim(String str, String delimiters)
    {
        List<String> result = new ArrayList<>();
        for (String part : splitByDelimiters(str, delimiters))
        {
            String trimmed = part.trim();
            if (!trimmed.isEmpty())
            {
                result.add(trimmed);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * @return начало строки длиной не более length символов
     */
    public static String stringBegin(String str, int length)
    {
        // length must not be negative, and a null str is returned as null.
        return null == str || str.length() <= length ? str : str.substring(0, length);
    }

    /**
     * @return строка в нижнем регистре; null для null
     */
    public static String toLowerCase(String str)
    {
        // The no-argument toLowerCase uses the JVM default locale.
        return null == str ? null : str.toLowerCase();
    }

    /**
     * @return строка без начальных и конечных пробелов; пустая строка для null
     */
    public static String trimToEmpty(String str)
    {
        return ru.weldalix.commons.shared.utils.StringUtilities.trimToEmpty(str);
    }

    /**
     * @return true, если строка - корректный адрес электронной почты
     */
    public static boolean isValidEmail(String email)
    {
        // null is rejected here before the validator is called.
        return email != null && EmailValidator.getInstance().isValid(email);
    }

    /**
     * Транслитерация кириллицы латиницей (русский алфавит); прочие символы не меняются.
     *
     * @return строка латиницей; null для null
     */
    public static String transliterate(String str)
    {
        if (null == str)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            // The lookup is by lower case, so capitals share the table, and case is restored on
            // the first Latin letter only: "Щука" gives "Shchuka". ъ and ь map to "" and are
            // dropped, which is why the empty check guards charAt(0).
            String latin = TRANSLIT.get(Character.toLowerCase(ch));
            if (latin == null)
            {
                sb.append(ch);
            }
            else if (Character.isUpperCase(ch) && !latin.isEmpty())
            {
                sb.append(Character.toUpperCase(latin.charAt(0))).append(latin.substring(1));
            }
            else
            {
                sb.append(latin);
            }
        }
        return sb.toString();
    }

    private static Map<Character, String> createTranslitTable()
    {
        // Both lists must stay aligned position by position and hold the same count, 33. A shorter
        // latin array fails class initialisation.
        String cyrillic = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        String[] latin = { "a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p",
                "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya" };
        Map<Character, String> table = new HashMap<>();
        for (int i = 0; i < cyrillic.length(); i++)
        {
            table.put(cyrillic.charAt(i), latin[i]);
        }
        return table;
    }

    private StringUtilities()
    {
    }
}
