/*
 * Read-only view of the locale and theme names that InterfaceSettings implements. The old
 * single-theme getter is answered there with the operator theme.
 */
package ru.weldalix.core.shared.interfacesettings;

public interface StandartInterfaceSettings
{

    public static final String DEFAULT_THEME = "blue";

    public abstract String getLocale();

    /**
     * @deprecated use {@link #getThemeOperator getThemeOperator} instead
     */
    @Deprecated
    public abstract String getTheme();

    public abstract String getThemeAdmin();

    public abstract String getThemeOperator();
    
}
