package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Тип (тест)
 **/
public abstract class AdditCatalogs$ScriptDtObject implements IScriptDtObject
{
    /**
     * All fields are final and set to null, so they always read null here. The field set matches
     * ActionType$ScriptDtObject.
     */
    @Nullable
    public final CatalogItem$ScriptDtObject parent = null; // Родитель (каталог)
    @NotNull
    public final String code = null; // код (каталог)
    /**
     * A boxed Boolean marked NotNull; unboxing a null value throws NullPointerException.
     */
    @NotNull
    public final Boolean folder = null; // папка (каталог)
    @Nullable
    public final ScriptDate removalDate = null; // дата удаления
    @Nullable
    public final Boolean removed = null; // удаленный (каталог)
    @Nullable
    public final String color = null; // цвет (каталог)
    @NotNull
    public final IClassFqn metaClass = null; // Метакласс
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> icon = null; // Иконка
    @Nullable
    public final Long position = null; // позиция (каталог)
    @Nullable
    public final String UUID = null; // UUID
    @NotNull
    public final String title = null; // Заголовок

}
