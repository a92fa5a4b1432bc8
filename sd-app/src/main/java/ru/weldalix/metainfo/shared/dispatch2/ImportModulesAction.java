package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Запрос импорта модулей
 */
public class ImportModulesAction implements Action<EmptyResult>
{

    /**
     * UUID загруженного файла модулей
     */
    private String fileUuid;

    /**
     * Конструктор
     */
    public ImportModulesAction(String fileUuid)
    {
        // Stored as given; the serialization constructor leaves it null.
        this.fileUuid = fileUuid;
    }

    /**
     * Конструктор (for serialization)
     */
    protected ImportModulesAction()
    {
    }

    /**
     * UUID загруженного файла модулей
     */
    public String getFileUuid()
    {
        return fileUuid;
    }
}
