/*
 * Immutable pair of a locale code and its display title, both set once by the constructor.
 */
package ru.weldalix.core.client.personalsettings.locales;

/**
 * Язык интерфейса: код локали и её название
 */
public class Locale
{
    private final String code;
    private final String title;

    public Locale(String code, String title)
    {
        this.code = code;
        this.title = title;
    }

    public String getCode()
    {
        return code;
    }

    public String getTitle()
    {
        return title;
    }
}
