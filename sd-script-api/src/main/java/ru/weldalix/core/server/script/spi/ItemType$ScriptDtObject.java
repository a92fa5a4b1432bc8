/*
 * Lists eleven typed, nullability-marked attributes and no methods: a parent typed as
 * CatalogItem$ScriptDtObject, code, folder, color, position, an icon list of File$ScriptDtObject,
 * archive fields, metaClass, UUID and title. The same field set is repeated word for word in
 * Interval$ScriptDtObject, Mark$ScriptDtObject and MatchType$ScriptDtObject.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class ItemType$ScriptDtObject implements IScriptDtObject
{
    /**
     * Родительский элемент
     */
    public final @Nullable CatalogItem$ScriptDtObject parent = null;
    /**
     * Код
     */
    public final @NotNull String code = null;
    /**
     * Папка
     */
    public final @NotNull Boolean folder = null;
    /**
     * Дата ухода в архив
     */
    public final @Nullable ScriptDate removalDate = null;
    /**
     * Архив
     */
    public final @Nullable Boolean removed = null;
    /**
     * Цвет
     */
    public final @Nullable String color = null;
    /**
     * Класс
     */
    public final @NotNull IClassFqn metaClass = null;
    /**
     * Иконка
     */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;
    /**
     * Позиция в списке
     */
    public final @Nullable Long position = null;
    /**
     * UUID
     */
    public final @Nullable String UUID = null;
    /**
     * Название
     */
    public final @NotNull String title = null;
}
