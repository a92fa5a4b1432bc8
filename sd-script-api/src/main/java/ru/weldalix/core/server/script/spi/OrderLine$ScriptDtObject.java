package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Объект для скрипта [Строка заказа]
 */
public abstract class OrderLine$ScriptDtObject implements IScriptDtObject 
{
    /**Папки [просмотр списка]*/
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    public final @NotNull IClassFqn metaClass = null;

    /**
     * Nullable Long: unboxing it for arithmetic throws NullPointerException when it is null, so
     * test it first.
     */
    public final @Nullable Long inTransfer = null;

    /**Название*/
    public final @NotNull String title = null;

    /**Время перехода в текущее состояние*/
    public final @Nullable ScriptDate stateStartTime = null;

    /**
     * Same rule as inTransfer: a nullable Long, so check for null before unboxing.
     */
    public final @Nullable Long inPurchase = null;

    /**Состояние строки*/
    public final @Nullable OrderLineState$ScriptDtObject lineStatus = null;

    /**Количество в заказе*/
    public final @Nullable Long number = null;

    /**Номенклатура*/
    public final @NotNull Catalogs$ScriptDtObject nomenclature = null;

    /**Ответственный в документе с заказами*/
    public final @Nullable AggregateContainerWrapper responsible = null;

    /**Строки ЗИП*/
    public final @Nullable ScriptDtOList<WorkRecord$ScriptDtObject> sparePartLines = null;

    /**
     * Nullable Long; a null here is not zero and must be tested on its own.
     */
    public final @Nullable Long storeReserved = null;

    /**Состояние*/
    public final @NotNull String state = null;

    public final @Nullable String UUID = null;

    /**Дата последнего изменения*/
    public final @Nullable ScriptDate lastModifiedDate = null;

    /**Автор*/
    public final @Nullable Employee$ScriptDtObject author = null;

    /**Количество*/
    public final @NotNull Long count = null;

    /**
     * Nullable Long; compare values with equals, since == on boxed Long compares identity.
     */
    public final @Nullable Long externalId = null;

    /**Идентификатор квоты*/
    public final @NotNull String quotaId = null;

    /**Дата создания*/
    public final @NotNull ScriptDate creationDate = null;

    /**Склад*/
    public final @Nullable Warehouse$ScriptDtObject warehouse = null;

    /**Заказ*/
    public final @Nullable OrderCall$ScriptDtObject orderCall = null;

    /**
     * Scripts must use the exact underscored name system_icon.
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    /**Ответственная команда*/
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;

    /**Дата удаления*/
    public final @Nullable ScriptDate removalDate = null;

    /**Удалён*/
    public final @Nullable Boolean removed = null;

    /**Зарезервировано командой*/
    public final @Nullable Long reserved = null;

    /**Идентификатор проекта*/
    public final @Nullable String projectId = null;

    /**Время перехода в состояние ответственный*/
    public final @Nullable ScriptDate responsibleStartTime = null;

    /**Ответственный*/
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;
}
