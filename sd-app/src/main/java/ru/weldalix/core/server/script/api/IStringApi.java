package ru.weldalix.core.server.script.api;

import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы со строками
 */
public interface IStringApi extends ScriptApi
{
    /**
     * Форматы поиска для {@link IStringApi#find(String, String, String)}
     */
    enum FindFormats
    {
        /** число */
        NUMBER,
        /** слово */
        WORD,
        /** строка */
        STRING
    }

    /**
     * Соединяет непустые строки через разделитель
     */
    String concat(String separator, CharSequence[] strs);

    /**
     * Соединяет непустые строки через разделитель
     */
    String concat(String separator, Iterable<CharSequence> strs);

    /**
     * Содержит ли строка подстроку
     */
    boolean contains(String str, CharSequence s);

    /**
     * Находит в строке значение указанного формата после префикса
     */
    String find(String str, String prefix, String format);

    /**
     * Находит в строке подстроку по регулярному выражению
     */
    String findByRegExp(String str, String regexp);

    /**
     * Находит в строке подстроку по регулярному выражению
     */
    String findByRegExp(String str, String regexp, String flags);

    /**
     * Возвращает домен адреса электронной почты
     */
    String getDomain(String email);

    /**
     * Возвращает расширение имени файла
     */
    String getFileExtension(String filename);

    /**
     * Возвращает имя файла без расширения
     */
    String getFileName(String filename);

    /**
     * Возвращает имя почтового ящика адреса электронной почты
     */
    String getMailbox(String email);

    /**
     * Возвращает HTML-текст до разделителя
     */
    String getTextBeforeDelimiterAsHtml(String htmlBody, String delimiter);

    /**
     * Преобразует HTML в текст
     */
    String htmlToText(String html);

    /**
     * Пуста ли строка
     */
    boolean isEmpty(CharSequence str);

    /**
     * Пуста ли строка
     */
    boolean isEmpty(String str);

    /**
     * Пуста ли строка без учета пробелов
     */
    boolean isEmptyTrim(CharSequence str);

    /**
     * Возвращает непустые строки
     */
    <T extends CharSequence> Iterable<T> notEmpty(Iterable<T> strs);

    /**
     * Заменяет подстроку
     */
    String replace(String str, String from, String to);

    /**
     * Разбивает строку по разделителям
     */
    String[] splitByDelimiters(String str, String delimiters);

    /**
     * Разбирает строку в карту пар ключ-значение
     */
    Map<String, String> toMap(String str, String pairDelimiter, String keyValueDelimiter);

    /**
     * Удаляет пробелы в начале и конце строк
     */
    Iterable<String> trim(Iterable<String> strs);

    /**
     * Удаляет пробелы в начале и конце строк
     */
    String trim(String str);
}
