package ru.weldalix.metainfo.shared.dispatch2;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.PermissionHolder;

/** Ответ на {@link GetFormAction}. */
public class GetFormActionResponse implements Result
{
    /** информация о метаклассе и верску для данного класса */
    private ContentInfo contentInfo;
    /** Разрешения */
    @CheckForNull
    private PermissionHolder permissions;

    /**
     * Конструктор.
     * 
     * @param contentInfo хранилище данных по метаклассу и верстке для данного класса
     * @param permissions разрешения
     */
    public GetFormActionResponse(ContentInfo contentInfo, @Nullable PermissionHolder permissions)
    {
        // Only contentInfo is expected; permissions may be null.
        this.contentInfo = contentInfo;
        // Null here means no permissions were sent with the form.
        this.permissions = permissions;
    }

    /**
     * Конструктор для сериализации.
     */
    protected GetFormActionResponse()
    { // конструктор для сериализации
        // Only for serialization; both fields stay null.
        super();
    }

    /**
     * Хранилище данных по метаклассу и верстке для данного класса.
     * 
     * @return хранилище данных по метаклассу и верстке для данного класса
     */
    public ContentInfo getContentInfo()
    {
        return contentInfo;
    }

    /** Возвращает разрешения. */
    @CheckForNull
    public PermissionHolder getPermissions()
    {
        // May be null; check before use.
        return permissions;
    }
}
