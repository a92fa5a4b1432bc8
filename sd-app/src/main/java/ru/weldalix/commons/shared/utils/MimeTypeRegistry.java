/*
 * Maps file-name extensions to MIME types and back using two hash maps filled once in the static
 * initializer. Lookups trim and lower-case their argument, so keys must be registered in lower
 * case to be found. One MIME type can have many extensions, while the reverse map keeps only the
 * first extension registered for each type.
 */
package ru.weldalix.commons.shared.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Соответствие расширений имен файлов и MIME-типов.
 */
public final class MimeTypeRegistry
{
    /** MIME-тип файла неизвестного типа */
    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
    private static final Map<String, String> EXTENSIONS = new HashMap<String, String>();

    static
    {
        // первое расширение для MIME-типа - основное
        register("txt", "text/plain");
        // A second extension for text/plain: getMimeTypeByFileExtension("log") gives text/plain,
        // but getFileExtensionByMimeType("text/plain") still gives txt.
        register("log", "text/plain");
        register("csv", "text/csv");
        register("html", "text/html");
        register("htm", "text/html");
        register("xml", "text/xml");
        register("css", "text/css");
        register("js", "application/javascript");
        register("json", "application/json");
        register("rtf", "application/rtf");
        register("pdf", "application/pdf");
        register("zip", "application/zip");
        register("gz", "application/gzip");
        register("doc", "application/msword");
        register("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        register("xls", "application/vnd.ms-excel");
        register("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        register("ppt", "application/vnd.ms-powerpoint");
        register("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        register("odt", "application/vnd.oasis.opendocument.text");
        register("ods", "application/vnd.oasis.opendocument.spreadsheet");
        register("png", "image/png");
        register("jpg", "image/jpeg");
        register("jpeg", "image/jpeg");
        register("gif", "image/gif");
        register("bmp", "image/bmp");
        register("tif", "image/tiff");
        register("tiff", "image/tiff");
        register("svg", "image/svg+xml");
        register("ico", "image/x-icon");
        register("eml", "message/rfc822");
        register("mp3", "audio/mpeg");
        register("wav", "audio/x-wav");
        register("mp4", "video/mp4");
        register("avi", "video/x-msvideo");
    }

    /**
     * @return расширение имени файла (без точки) для MIME-типа или null, если тип неизвестен
     */
    public static String getFileExtensionByMimeType(String mimeType)
    {
        // A null argument yields null, and so does any type that was never registered.
        return mimeType == null ? null : EXTENSIONS.get(mimeType.trim().toLowerCase());
    }

    /**
     * @return MIME-тип для расширения имени файла (без точки); для неизвестного расширения -
     * {@link #DEFAULT_MIME_TYPE}
     */
    public static String getMimeTypeByFileExtension(String extension)
    {
        // Unlike the reverse lookup, a null or unregistered extension falls back to the
        // octet-stream default; for example " PDF " becomes "pdf" and gives application/pdf, while
        // "xyz" gives the default.
        String mimeType = extension == null ? null : MIME_TYPES.get(extension.trim().toLowerCase());
        return mimeType == null ? DEFAULT_MIME_TYPE : mimeType;
    }

    private static void register(String extension, String mimeType)
    {
        MIME_TYPES.put(extension, mimeType);
        // The existing entry is kept, so the first registration wins: registering jpg and then
        // jpeg leaves image/jpeg mapped back to jpg.
        if (!EXTENSIONS.containsKey(mimeType))
        {
            EXTENSIONS.put(mimeType, extension);
        }
    }

    private MimeTypeRegistry()
    {
    }
}
