// Stand-in for the Pentaho Reporting class IOUtils: file name helpers.
package org.pentaho.reporting.libraries.base.util;

/**
 * Вспомогательные методы для имён файлов.
 */
public class IOUtils
{
    private static final IOUtils INSTANCE = new IOUtils();

    public static IOUtils getInstance()
    {
        return INSTANCE;
    }

    /**
     * Отрезает расширение (часть после последней точки) от имени файла.
     */
    public String stripFileExtension(String file)
    {
        if (file == null)
        {
            return null;
        }
        int dot = file.lastIndexOf('.');
        int slash = Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'));
        return dot > slash + 1 ? file.substring(0, dot) : file;
    }
}
