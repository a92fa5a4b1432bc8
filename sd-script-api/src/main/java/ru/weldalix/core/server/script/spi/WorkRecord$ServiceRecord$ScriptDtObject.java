package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  Заказ на сервис 
 */
public abstract class WorkRecord$ServiceRecord$ScriptDtObject implements IScriptDtObject
{
    /**
     *  ZIP SN 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring012 = null;

    /**
     *  Описание заказа 
     *  - строка 
     */
    @Nullable
    public final java.lang.String orderDescripti = null;

    /**
     *  Место выполнения работы 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring011 = null;

    /**
     *  Директория 
     *  - множественная ссылка на папку 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     *  Новый ZIP - SN 
     *  - строка 
     */
    @Nullable
    public final java.lang.String newzipspare = null;

    /**
     *  Код работы 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring010 = null;

    /**
     *  Сервис 
     *  - строка 
     */
    @Nullable
    public final java.lang.String scService = null;

    /**
     *  ZIP будет использован 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Yesno$ScriptDtObject used = null;

    /**
     *  Ответственный 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Employee$ScriptDtObject employee = null;

    /**
     *  Новый zip - NN 
     *  - строка 
     */
    @Nullable
    public final java.lang.String newzipnn = null;

    /**
     *  Неисправный ZIP - S/N 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String brokenzipspare = null;

    /**
     *  Номер 
     *  - целое число 
     */
    @Nullable
    public final java.lang.Long number = null;

    /**
     *  
     *  - строка 
     */
    @Nullable
    public final java.lang.String brokenzipnn = null;

    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Problem$ScriptDtObject problem = null;

    /**
     *  Причина отклонения 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final ZipRejReasons$ScriptDtObject rejectReason = null;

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
     *  UUID 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String UUID = null;

    /**
     *  ZIP Maker / HDD Vendor 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring005 = null;

    /**
     *  ZIP NN 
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
     *  Трек номер 
     *  - строка 
     */
    @Nullable
    public final java.lang.String trackNumber = null;

    /**
     *  Автор 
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
     *  Ответственные согласующие 
     *  - сложный прикладной атрибут 
     */
    @Nullable
    public final AggregateContainerWrapper sCallResp = null;

    /**
     *  День выполнения 
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate cDate003 = null;

    /**
     *  Отчет о работе 
     *  - строка 
     */
    @Nullable
    public final java.lang.String sCallReport = null;

    /**
     *  Задача 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Task$ScriptDtObject task = null;

    /**
     *  Сервисный вызов 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final ServiceCall$ScriptDtObject serviceCall = null;

    /**
     *  Применяемый ЗИП 
     *  - множественная ссылка на справочник 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOSet<CatalogWfolder$ScriptDtObject> ccatalog001 = null;

    /**
     *  Cущность к которой привязан 
     *  - ссылка на справочник 
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject ccatalog003 = null;

    /**
     *  Новый ZIP 
     *  - ссылка на справочник 
     */
    @Nullable
    public final CatalogWfolder$ScriptDtObject ccatalog002 = null;

    /**
     *  nn 
     *  - ссылка на справочник 
     */
    @Nullable
    public final Catalogs$ScriptDtObject nn = null;

    /**
     *  Последний приезд 
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate date002 = null;

    /**
     *  S/N 
     *  - строка 
     */
    @Nullable
    public final java.lang.String newZIPsn = null;

    /**
     *  Состояние Zip 
     *  - строка 
     */
    @Nullable
    public final java.lang.String zipTaskState = null;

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
     *  PN Order 
     *  - строка 
     */
    @Nullable
    public final java.lang.String pnorder = null;

    /**
     *  
     *  - вещественное число 
     */
    @Nullable
    public final java.lang.Double cDouble001 = null;

    /**
     *  Время отложить 
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate postoponeTill = null;

    /**
     *  Запрос выполнения 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final ServiceCall$ScriptDtObject grandParentID = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring001 = null;

    /**
     *  ZIP Order 
     *  - строка 
     */
    @Nullable
    public final java.lang.String ziporder = null;

    /**
     *  HDD SN 
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String cstring003 = null;

    /**
     *  Описание error 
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
     *  Стикер Exchange 
     *  - строка 
     */
    @Nullable
    public final java.lang.String sticker = null;

    /**
     *  Call Number 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final OrderCall$ScriptDtObject orderCall = null;

    /**
     *  Дата получения 
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate dateget = null;

    /**
     *  Технологическое окно 
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate techWindowDate = null;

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
     *  Подтверждение по заказу 
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final Zipstates$ScriptDtObject zipstate = null;

    /**
     *  
     *  - дата с временем 
     */
    @NotNull
    public final ru.weldalix.core.server.script.spi.ScriptDate actualDate = null;

    /**
     *  NN Order 
     *  - строка 
     */
    @Nullable
    public final java.lang.String nnorder = null;

    /**
     *  
     *  - целое число 
     */
    @Nullable
    public final java.lang.Long cInt001 = null;

    /**
     *  Время 
     *  - вещественное число 
     */
    @Nullable
    public final java.lang.Double time = null;

}
