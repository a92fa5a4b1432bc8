package ru.weldalix.core.shared.file;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Утилитные методы для работы с файлами
 */
public class FileUtils 
{
    /**
     * Lowercase archive extensions without the dot; the comparison in isArchive is case-sensitive,
     * so "a.ZIP" is not an archive.
     */
    private static final Set<String> ARCH_EXT = ImmutableSet.of("zip",
                                                                "rar",
                                                                "7z",
                                                                "gz");

    /**
     * Возвращает расширение файла (без точки). Если файл не имеет расширения, то возвращается пустая строка.
     */
    public static String getFileExtension(String titleOrPath)
    {
        // A null argument fails here with NullPointerException instead of failing later inside
        // lastIndexOf.
        Preconditions.checkNotNull(titleOrPath);
        String ext = "";
        // Only the last dot counts: "a.tar.gz" gives "gz", "name." gives "", and ".zip" gives
        // "zip".
        int lastIndexOfDot = titleOrPath.lastIndexOf('.');
        if (lastIndexOfDot != -1)
        {
            // Dots in directory parts are not excluded: "dir.v2/file" gives "v2/file".
            ext = titleOrPath.substring(lastIndexOfDot + 1);
        }
        return ext;
    }

    /**
     * Проверяет является ли файл архивом
     */
    public static boolean isArchive(String titleOrPath)
    {
        // Relies on the extension rules above, so "archive.tar.gz" is an archive and "x.Zip" is
        // not.
        return ARCH_EXT.contains(FileUtils.getFileExtension(titleOrPath));
    }
}
