package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Голос
 */
public abstract class Vote$ScriptDtObject
    implements IScriptDtObject
{
    
    /** Согласование */
    @NotNull
final public Negotiation$ScriptDtObject parent=null;
    /** Папки */
    @Nullable
final public ScriptDtOSet<Folder$ScriptDtObject> folders=null;
    /** Дата последней модификации */
    @Nullable
final public ScriptDate lastModifiedDate=null;
    /** Автор */
    @Nullable
final public Employee$ScriptDtObject author=null;
    /** Класс */
    @NotNull
final public IClassFqn metaClass=null;
    /** Иконка */
    @Nullable
final public Icons$ScriptDtObject icon=null;
    /** Голосующий отдел */
    @Nullable
final public Ou$ScriptDtObject voter_ou=null;
    /** Примечание */
    @Nullable
final public String remark=null;
    /** Голосующий сотрудник */
    @Nullable
final public Employee$ScriptDtObject voter_em=null;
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
    /** Описание */
    @Nullable
final public String descrRtf=null;
    /** Дата удаления */
    @Nullable
final public ScriptDate removalDate=null;
    /** Удален */
    @Nullable
final public Boolean removed=null;
    /** Дата голосования */
    @Nullable
final public ScriptDate voteDate=null;
    /** Статус */
    @NotNull
final public String state=null;
    /** Голосующий */
    @NotNull
final public AggregateContainerWrapper voter=null;
    /** UUID */
    @Nullable
final public String UUID=null;
    /** Голосующая команда */
    @Nullable
final public Team$ScriptDtObject voter_te=null;

}
