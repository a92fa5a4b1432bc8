// Stand-in for the Pentaho Reporting class FontRegistry: a source of font families.
package org.pentaho.reporting.libraries.fonts.registry;

import java.io.File;

/**
 * Реестр шрифтов.
 */
public interface FontRegistry
{
    /** Загружает шрифты реестра. */
    void initialize();

    /**
     * Файл TrueType для семейства; для null - любой файл реестра. Null, если у реестра такого файла нет.
     */
    File getFontFile(String family);

    /**
     * Имя встроенного шрифта PDF для семейства или null.
     */
    String getBuiltInFont(String family);
}
