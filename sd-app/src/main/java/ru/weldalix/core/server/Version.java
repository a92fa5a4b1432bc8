/*
 * Supplies program version strings built from three fixed constants. Each string is normalized and
 * cached in a static field on first request. normalize removes characters outside an allowed set
 * and maps null to the marker. getFullVersion combines the normalized version, build number and
 * build id into one display string.
 */
package ru.weldalix.core.server;

import com.google.common.base.CharMatcher;

/**
 * Представляет версию программы
 */
public class Version
{
    public static String NOT_CI_MARKER = "UNKNOWN";

    // Patched methods
    public static String getBuildIdPatched()
    {
        return "678";
    }

    public static String getBuildNumberPatched()
    {
        return "6400";
    }

    public static String getVersionPatched()
    {
        return "4.5.0.12";
    }

    /**
     * Keeps letters and digits, plus dots and hyphens when withDot is set; "4.5-rc" becomes "45rc"
     * without withDot and stays as it is with it. Null, or the literal text null, gives the
     * marker.
     */
    public static String normalize(final String value, final boolean withDot)
    {
        if(null == value || "null".equals(value))
        {
            return NOT_CI_MARKER;
        }
        CharMatcher matcher = CharMatcher.JAVA_LETTER_OR_DIGIT;
        if(withDot)
        {
            matcher = matcher.or(CharMatcher.is('.')).or(CharMatcher.is('-'));
        }
        return matcher.retainFrom(value);
    }

    private static String buildNumber;
    private static String buildTime;

    private static String fullVersion;
    private static String version;

    /**
     * Получение номера CI сборки
     */
    public static String getBuildNumber()
    {
        if(null == buildNumber)
        {
            buildNumber = normalize(getBuildNumberPatched(), false);
        }

        return buildNumber;
    }

    /**
     * Дата сборки
     */
    public static String getBuildTime()
    {
        if(null == buildTime)
        {
            // Filled from the build id constant.
            buildTime = normalize(getBuildIdPatched(), false);
        }

        return buildTime;
    }

    /**
     * Полная версия вида version.build
     */
    public static String getFullVersion()
    {
        if(null == fullVersion)
        {
            // The raw, unnormalized build number is compared with the marker; with the current
            // constants the result is 4.5.0.12.6400 (678).
            if(NOT_CI_MARKER.equals(getBuildNumberPatched()))
            {
                fullVersion = String.format("%s.%s (%s)", getVersion(), NOT_CI_MARKER, getBuildTime());
            }
            else
            {
                fullVersion = String.format("%s.%s (%s)", getVersion(), getBuildNumber(), getBuildTime());
            }
        }
        return fullVersion;
    }

    /**
     * Получение версии
     */
    public static String getVersion()
    {
        if(null == version)
        {
            version = normalize(getVersionPatched(), true);
        }
        return version;
    }
}
