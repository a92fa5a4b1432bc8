/*
 * Holds the personal-settings state handed to the settings sub-views: the theme list, locale,
 * admin and operator theme names, and time zone id. Each field is mutable except the theme list
 * reference, so sub-views sharing one instance see each other's changes. The copy constructor
 * gives an independent list but shares the Theme elements.
 */
package ru.weldalix.core.client.personalsettings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.personalsettings.Theme;

/**
 * Представляет собой контекст, передаваемый в подпредставлениях настроек.
 */
public class PersonalSettingsContext
{
    private final List<Theme> themes;
    private String currentLocale;
    private String currentThemeAdmin;
    private String currentThemeOperator;
    /**
     * Null until set; onBind sets it from the service after construction.
     */
    private String currentTimeZoneId;

    /** Конструктор контекста настроек пользователя */
    public PersonalSettingsContext(List<Theme> themes, String currentLanguage, String currentThemeAdmin,
            String currentThemeOperator)
    {
        // The caller's list is kept as is, not copied, so later changes to it show here.
        this.themes = themes;
        currentLocale = currentLanguage;
        this.currentThemeAdmin = currentThemeAdmin;
        this.currentThemeOperator = currentThemeOperator;
    }

    /** Конструктор копирования */
    public PersonalSettingsContext(PersonalSettingsContext context)
    {
        // A new list means adding or removing themes in the copy leaves the source untouched; a
        // null source list throws here.
        themes = new ArrayList<>(context.getThemes());
        currentLocale = context.getCurrentLocale();
        currentThemeAdmin = context.getCurrentThemeAdmin();
        currentThemeOperator = context.getCurrentThemeOperator();
        // Copied too, though the first constructor never sets it and leaves it null.
        currentTimeZoneId = context.getCurrentTimeZoneId();
    }

    public String getCurrentLocale()
    {
        return currentLocale;
    }

    public String getCurrentThemeAdmin()
    {
        return currentThemeAdmin;
    }

    public String getCurrentThemeOperator()
    {
        return currentThemeOperator;
    }

    @CheckForNull
    public String getCurrentTimeZoneId()
    {
        return currentTimeZoneId;
    }

    public List<Theme> getThemes()
    {
        // Returns the stored list itself, so callers can modify this context's themes.
        return themes;
    }

    public void setCurrentLocale(String currentLocale)
    {
        this.currentLocale = currentLocale;
    }

    public void setCurrentThemeAdmin(String currentThemeAdmin)
    {
        this.currentThemeAdmin = currentThemeAdmin;
    }

    public void setCurrentThemeOperator(String currentThemeOperator)
    {
        this.currentThemeOperator = currentThemeOperator;
    }

    public void setCurrentTimeZoneId(@Nullable String currentTimeZoneId)
    {
        this.currentTimeZoneId = currentTimeZoneId;
    }

}
