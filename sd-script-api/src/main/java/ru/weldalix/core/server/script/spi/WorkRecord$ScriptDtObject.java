/*
 * Declares a work record as public final fields with no behaviour. Each field is set to null in
 * its declaration, so ordinary Java assignment cannot change it afterwards. Besides the named
 * attributes there are numbered generic slots: twelve String fields from cstring001 to cstring012,
 * and the dates cdate001, date002 and cDate003. There are also the catalog links ccatalog001,
 * ccatalog002, ccatalog003 and cCatalog004, plus cDouble001 and cInt001. Single links such as
 * employee, problem, task, serviceCall, changeRequest, orderLine and sCallCloseCode are typed with
 * their own $ScriptDtObject classes. ccatalog001 and folders are ScriptDtOSet collections, and
 * sCallResp is an AggregateContainerWrapper.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WorkRecord$ScriptDtObject implements IScriptDtObject
{
    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring012 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring011 = null;

    /**
     *  
     *  - множественная ссылка на папку 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring010 = null;

    /**
     *  
     *  - строка 
     */
    @Nullable
    public final java.lang.String scService = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @NotNull
    public final Employee$ScriptDtObject employee = null;

    /**
     *  
     *  - целое число 
     */
    @Nullable
    public final java.lang.Long number = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Problem$ScriptDtObject problem = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring009 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring008 = null;

    /**
     *  
     *  - дата 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate cdate001 = null;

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
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring005 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring004 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring007 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring006 = null;

    /**
     *  
     *  - строка 
     */
    @Nullable
    public final java.lang.String trackNumber = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Employee$ScriptDtObject author = null;

    /**
     *  
     *  - дата с временем 
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.ScriptDate creationDate = null;

    /**
     *  
     *  - сложный прикладной атрибут 
     */
    @Nullable
    public final AggregateContainerWrapper sCallResp = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate cDate003 = null;

    /**
     *  
     *  - строка 
     */
    @Nullable
    public final java.lang.String sCallReport = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Task$ScriptDtObject task = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final ServiceCall$ScriptDtObject serviceCall = null;

    /**
     *  
     *  - множественная ссылка на справочник 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOSet<CatalogWfolder$ScriptDtObject> ccatalog001 = null;

    /**
     *  
     *  - ссылка на справочник 
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject ccatalog003 = null;

    /**
     *  
     *  - ссылка на справочник 
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject ccatalog002 = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate date002 = null;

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
    @Nullable
    public final OrderLine$ScriptDtObject orderLine = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Icons$ScriptDtObject icon = null;

    /**
     *  
     *  - текст 
     */
    @Nullable
    public final java.lang.String description = null;

    /**
     *  
     *  - строка 
     */
    @Nullable
    public final java.lang.String remark = null;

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
    public final ChangeRequest$ScriptDtObject changeRequest = null;

    /**
     *  
     *  - ссылка на справочник 
     */
    @Nullable
    public final Catalogs$ScriptDtObject cCatalog004 = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final ClosureCode$ScriptDtObject sCallCloseCode = null;

    /**
     *  
     *  - вещественное число 
     */
    @Nullable
    public final java.lang.Double cDouble001 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring001 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring003 = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring002 = null;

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
    public final System_icons$ScriptDtObject system_icon = null;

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
     *  - дата с временем 
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.ScriptDate actualDate = null;

    /**
     *  
     *  - целое число 
     */
    @Nullable
    public final java.lang.Long cInt001 = null;

    /**
     *  
     *  - вещественное число 
     */
    @NotNull
    public final java.lang.Double time = null;

}
