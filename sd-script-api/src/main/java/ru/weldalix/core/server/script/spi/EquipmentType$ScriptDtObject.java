package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Same eleven fields as EmployeeGroups$ScriptDtObject, with parent typed as
 * CatalogItem$ScriptDtObject. All are final and null here, so the NotNull marks on code, folder,
 * metaClass and title describe the attribute, not the field's value.
 */
@SuppressWarnings("nls")
public abstract class EquipmentType$ScriptDtObject implements IScriptDtObject
 {
    /** Параметр «Родительский объект» */
    public final @Nullable CatalogItem$ScriptDtObject parent = null;
    /** Параметр «Код» */
    public final @NotNull String code = null;
    /** Параметр «Папка» */
    public final @NotNull Boolean folder = null;
    /** Параметр «Дата удаления» */
    public final @Nullable ScriptDate removalDate = null;
    /** Параметр «Удалён» */
    public final @Nullable Boolean removed = null;
    /** Параметр «Цвет» */
    public final @Nullable String color = null;
    /** Параметр «Класс» */
    public final @NotNull IClassFqn metaClass = null;
    /** Параметр «Иконка» */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;
    /** Параметр «Позиция» */
    public final @Nullable Long position = null;
    /** Параметр «UUID» */
    public final @Nullable String UUID = null;
    /** Параметр «Название» */
    public final @NotNull String title = null;
}
