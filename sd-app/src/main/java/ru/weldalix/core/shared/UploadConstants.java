package ru.weldalix.core.shared;

/**
 * Содержит набор констант, используемых для идентификации данных в upload request при загрузке файла.
 */

public class UploadConstants
{
    /** Ключ, по которому хранится uuid загруженного файла */
    public static final String UPLOADED_UUID = "uploadedUuid";

    /** Ключ, по которому хранится файл */
    public static final String FILE = "file";

    /** задает начало переменной для обработки ссылки */
    public final static String START_DELIMITER = "${";

    /** задает конец переменной для обработки ссылки */
    public final static String END_DELIMITER = "}";
}
