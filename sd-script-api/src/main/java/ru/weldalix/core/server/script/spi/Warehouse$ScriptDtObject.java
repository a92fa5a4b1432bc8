package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Склад
 */
public abstract class Warehouse$ScriptDtObject
    implements IScriptDtObject
{
    
    /** Папки */
    @Nullable
final public ScriptDtOSet<Folder$ScriptDtObject> folders=null;
    /** Код */
    @NotNull
final public String code=null;
    /** Элемент справочника */
    @NotNull
final public Catalogs$ScriptDtObject rbu=null;
    /** Дата последней модификации */
    @Nullable
final public ScriptDate lastModifiedDate=null;
    /** Автор */
    @Nullable
final public Employee$ScriptDtObject author=null;
    /** Класс */
    @NotNull
final public IClassFqn metaClass=null;
    /** Дата создания */
    @NotNull
final public ScriptDate creationDate=null;
    /** Название */
    @NotNull
final public String title=null;
    /** Время начала в текущем статусе */
    @Nullable
final public ScriptDate stateStartTime=null;
    /** Номер */
    @Nullable
final public Long number=null;
    /** Системная иконка */
    @Nullable
final public System_icons$ScriptDtObject system_icon=null;
    /** Команда ответственного */
    @Nullable
final public Team$ScriptDtObject responsibleTeam=null;
    /** Дата удаления */
    @Nullable
final public ScriptDate removalDate=null;
    /** Удален */
    @Nullable
final public Boolean removed=null;
    /** Ответственный */
    @Nullable
final public AggregateContainerWrapper responsible=null;
    /** Статус */
    @NotNull
final public String state=null;
    /** UUID */
    @Nullable
final public String UUID=null;
    /** Время начала работы ответственного */
    @Nullable
final public ScriptDate responsibleStartTime=null;
    /** Сотрудник в роли ответственного */
    @Nullable
final public Employee$ScriptDtObject responsibleEmployee=null;

}
