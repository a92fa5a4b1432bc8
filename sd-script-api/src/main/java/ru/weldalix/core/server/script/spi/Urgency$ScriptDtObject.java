package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Срочность
 */
public abstract class Urgency$ScriptDtObject
    implements IScriptDtObject
{
    
    /** Родитель */
    @Nullable
final public CatalogItem$ScriptDtObject parent=null;
    /** Код */
    @NotNull
final public String code=null;
    /** Папка */
    @NotNull
final public Boolean folder=null;
    /** Дата удаления */
    @Nullable
final public ScriptDate removalDate=null;
    /** Удален */
    @Nullable
final public Boolean removed=null;
    /** Цвет */
    @Nullable
final public String color=null;
    /** Класс */
    @NotNull
final public IClassFqn metaClass=null;
    /** Иконка */
    @Nullable
final public ScriptDtOList<File$ScriptDtObject> icon=null;
    /** Позиция */
    @Nullable
final public Long position=null;
    /** UUID */
    @Nullable
final public String UUID=null;
    /** Название */
    @NotNull
final public String title=null;

}
