package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Шаблон комментария
 */
public abstract class Template$TemplateCom$ScriptDtObject
    implements IScriptDtObject
{
    
    /** Папки */
    @Nullable
final public ScriptDtOSet<Folder$ScriptDtObject> folders=null;
    /** Код */
    @Nullable
final public String code=null;
    /** Дата последней модификации */
    @Nullable
final public ScriptDate lastModifiedDate=null;
    /** Автор */
    @Nullable
final public Employee$ScriptDtObject author=null;
    /** Класс */
    @NotNull
final public IClassFqn metaClass=null;
    /** Целое001 */
    @Nullable
final public Long int01=null;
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
    /** Строка001 */
    @Nullable
final public String text001=null;
    /** Статус */
    @NotNull
final public String state=null;
    /** Текст */
    @Nullable
final public String text=null;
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
