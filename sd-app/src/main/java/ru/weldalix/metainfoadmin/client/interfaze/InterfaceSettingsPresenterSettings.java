package ru.weldalix.metainfoadmin.client.interfaze;

import javax.inject.Singleton;

/**
 * Набор флагов для настройки отображения подразделов интерфейса интерфейса.
 */
@Singleton
public class InterfaceSettingsPresenterSettings
{
    /**
     * Both sections are shown by default. As a singleton, changes apply to every presenter that
     * reads it, but only when their tabs or factory list are next built.
     */
    private boolean withNavigation = true;
    private boolean withAdminTheme = true;

    /**
     * Признак отображения настроек отображения общегоинтерфейса для администратора
     * 
     * @return {@code true}, если настройки отображаются
     */
    public boolean isWithAdminTheme()
    {
        return withAdminTheme;
    }

    /**
     * Признак включения отображения страницы редактирования навигационного меню.
     * 
     * @return {@code true}, если меню редактируется, {@code false} - иначе.
     */
    public boolean isWithNavigation()
    {
        return withNavigation;
    }

    /**
     * Установка признака отображения настроек отображения общегоинтерфейса для
     * администратора
     * 
     * @param withAdminTheme
     *            {@code true}, если настройки отображаются
     */
    public void setWithAdminTheme(boolean withAdminTheme)
    {
        this.withAdminTheme = withAdminTheme;
    }

    /**
     * Установка признака отображения страницы редактирования навигационного меню.
     * 
     * @param withNavigation
     *            {@code true}, если меню редактируется, {@code false} - иначе.
     */
    public void setWithNavigation(boolean withNavigation)
    {
        this.withNavigation = withNavigation;
    }

}
