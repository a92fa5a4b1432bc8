// Stand-in for the Pentaho Reporting class TrueTypeFontRegistry: TrueType font files known by family name.
package org.pentaho.reporting.libraries.fonts.truetype;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pentaho.reporting.libraries.fonts.registry.FontRegistry;

/**
 * Реестр файлов TrueType. При инициализации подхватывает шрифты из каталогов шрифтов системы и JRE.
 */
public class TrueTypeFontRegistry implements FontRegistry
{
    private static final String[] FONT_DIRS = { System.getProperty("java.home") + "/lib/fonts",
            "/usr/share/fonts", "/usr/local/share/fonts", "C:/Windows/Fonts", "/Library/Fonts" };

    /** Явно зарегистрированные файлы: семейство - файл. */
    private final Map<String, File> registered = new LinkedHashMap<String, File>();
    /** Файлы, найденные в системе. */
    private final Map<String, File> system = new LinkedHashMap<String, File>();

    @Override
    public void initialize()
    {
        for (String dir : FONT_DIRS)
        {
            scan(new File(dir));
        }
    }

    /**
     * Регистрирует файл шрифта под именем его семейства.
     */
    public void registerFontFile(File file, String encoding) throws IOException
    {
        try
        {
            Font font = Font.createFont(Font.TRUETYPE_FONT, file);
            registered.put(font.getFamily(), file);
        }
        catch (FontFormatException e)
        {
            throw new IOException("Not a TrueType font: " + file, e);
        }
    }

    @Override
    public File getFontFile(String family)
    {
        if (family == null)
        {
            if (!registered.isEmpty())
            {
                return registered.values().iterator().next();
            }
            File sans = find(system, "DejaVu Sans");
            return sans != null || system.isEmpty() ? sans : system.values().iterator().next();
        }
        File file = find(registered, family);
        return file != null ? file : find(system, family);
    }

    @Override
    public String getBuiltInFont(String family)
    {
        return null;
    }

    private static File find(Map<String, File> files, String family)
    {
        for (Map.Entry<String, File> entry : files.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(family))
            {
                return entry.getValue();
            }
        }
        return null;
    }

    private void scan(File dir)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                scan(file);
            }
            else if (file.getName().toLowerCase().endsWith(".ttf"))
            {
                try
                {
                    Font font = Font.createFont(Font.TRUETYPE_FONT, file);
                    if (font.getStyle() == Font.PLAIN && !font.getFontName().matches("(?i).*(bold|italic|oblique).*")
                            && !system.containsKey(font.getFamily()))
                    {
                        system.put(font.getFamily(), file);
                    }
                }
                catch (FontFormatException | IOException e)
                {
                    // не шрифт TrueType - пропускаем
                }
            }
        }
    }
}
