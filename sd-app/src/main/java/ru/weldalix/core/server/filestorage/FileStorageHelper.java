package ru.weldalix.core.server.filestorage;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс-помощник в работе с файловым хранилищем
 */
public class FileStorageHelper
{
    /**
     * Получение аттрибута из relation
     * Пример: testClass@1:*test/attribute:commentCommentCommenty => commentCommentCommenty
     * 
     * @param relation
     * @return
     */
    public static String getAttribute(String relation)
    {
        if (StringUtilities.isEmpty(relation))
        {
            return null;
        }
        String[] tokens = ru.weldalix.commons.server.utils.StringUtilities.splitByDelimiters(relation, ":");
        // With no ":" in the relation the whole string is returned, e.g. "abc" gives "abc".
        return tokens[tokens.length - 1];
    }

    /**
     * Возвращает стандартный relation документа
     * Пример: employee@xxx/attribute:image
     * 
     * @param fqn - fqn класса
     * @param attrCode - код атрибута
     * @return
     */
    public static String getRelation(ClassFqn fqn, String attrCode)
    {
        // Builds the form getAttribute parses back, e.g. fqn "employee" and "image" give
        // "employee/attribute:image".
        return fqn.toString() + "/attribute:" + attrCode;
    }
}
