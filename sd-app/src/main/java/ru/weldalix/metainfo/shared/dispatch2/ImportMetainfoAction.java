/*
 * Request naming an uploaded metainformation file by its UUID; the server answers with an
 * EmptyResult, so success carries no data back.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Загрузить подготовленную метаинформацию
 */
public class ImportMetainfoAction implements Action<EmptyResult>
{
    /**
     * Конструктор
     */
    public ImportMetainfoAction()
    {
    }

    /**
     * Конструктор
     */
    public ImportMetainfoAction(String uploadUuid)
    {
        this.uploadUuid = uploadUuid;
    }

    /**
     * Declared after the constructors but assigned only by the one-argument constructor; the
     * no-argument constructor leaves it null.
     */
    private String uploadUuid;

    /**
     * UUID загруженного файла метаинформации
     */
    public String getUploadUuid()
    {
        return uploadUuid;
    }
}
