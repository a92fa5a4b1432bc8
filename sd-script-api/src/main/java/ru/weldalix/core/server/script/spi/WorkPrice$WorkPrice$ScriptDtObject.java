/*
 * Declares a price record as public final fields set to null at declaration, with no behaviour of
 * its own. Numbers and flags are boxed, dates are ScriptDate values, and the class identifier is
 * an IClassFqn. Single links are typed as other $ScriptDtObject classes. Multi-valued links are
 * ScriptDtOSet or ScriptDtOList collections, and responsible holds an AggregateContainerWrapper.
 * The @NotNull and @Nullable annotations record which attributes are declared required.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WorkPrice$WorkPrice$ScriptDtObject implements IScriptDtObject
{
    /**
     *  
     *  - множественная ссылка на папку 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     *  
     *  - вещественное число 
     */
    @Nullable
    public final java.lang.Double cPriceNoTaxes = null;

    /**
     *  
     *  - FQN класса 
     */
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @NotNull
    public final WorkType$ScriptDtObject cWorkType = null;

    /**
     *  
     *  - строка 
     */
    @NotNull
    public final java.lang.String title = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate stateStartTime = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final WorkPrice$ScriptDtObject standartPrice = null;

    /**
     *  
     *  - целое число 
     */
    @Nullable
    public final java.lang.Long number = null;

    /**
     *  
     *  - множественная ссылка на бизнес-объект 
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.ScriptDtOSet<EquipmentType$ScriptDtObject> cEquipType = null;

    /**
     *  
     *  - множественная ссылка на бизнес-объект 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOList<WorkPrice$ScriptDtObject> workPrice = null;

    /**
     *  
     *  - сложный прикладной атрибут 
     */
    @Nullable
    public final AggregateContainerWrapper responsible = null;

    /**
     *  
     *  - строка 
     */
    @NotNull
    public final java.lang.String state = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String UUID = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate lastModifiedDate = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Employee$ScriptDtObject author = null;

    /**
     *  
     *  - вещественное число 
     */
    @NotNull
    public final java.lang.Double cPrice = null;

    /**
     *  
     *  - дата с временем 
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.ScriptDate creationDate = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate removalDate = null;

    /**
     *  
     *  - логический тип 
     */
    @Nullable
    public final java.lang.Boolean removed = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Team$ScriptDtObject cTeam = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate responsibleStartTime = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;

}
