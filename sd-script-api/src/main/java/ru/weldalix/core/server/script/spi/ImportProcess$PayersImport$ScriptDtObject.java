package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Сущность Импорт (Плательщики).
 */
public abstract class ImportProcess$PayersImport$ScriptDtObject implements IScriptDtObject {

    /**
     * Папки
     */
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    /**
     * Metaclass identifier, marked not null, and the only field without a description. The fields
     * marked not null are metaClass, title, importCode, fileParamCode, state, importFile,
     * creationDate and updateInterval; the remaining fields are nullable. The field set equals
     * that of ImportProcess$ScriptDtObject, but this class does not extend it and implements
     * IScriptDtObject directly. Any field change must be made in all eight import classes.
     * lastImports holds ImportProcess$ScriptDtObject elements, not instances of this class.
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Ограничение количества строк
     */
    public final @Nullable Long rowLimit = null;

    /**
     * Название
     */
    public final @NotNull String title = null;

    /**
     * Время смены статуса
     */
    public final @Nullable ScriptDate stateStartTime = null;

    /**
     * Количество записей для импорта
     */
    public final @Nullable Long itemsCount = null;

    /**
     * Следующее обновление
     */
    public final @Nullable ScriptDate nextUpdate = null;

    /**
     * Количество пропущенных элементов
     */
    public final @Nullable Long skipped = null;

    /**
     * Время выполнения
     */
    public final @Nullable String duration = null;

    /**
     * Индекс колонки с ID
     */
    public final @Nullable Long idColumnIndex = null;

    /**
     * Номер
     */
    public final @Nullable Long number = null;

    /**
     * Код импорта
     */
    public final @NotNull String importCode = null;

    /**
     * Количество импортированных элементов
     */
    public final @Nullable Long imported = null;

    /**
     * Код параметра для файла
     */
    public final @NotNull String fileParamCode = null;

    /**
     * Время начала импорта
     */
    public final @Nullable ScriptDate startTime = null;

    /**
     * Состояние
     */
    public final @NotNull String state = null;

    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Логи
     */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> logs = null;

    /**
     * Последние импорты
     */
    public final @Nullable ScriptDtOSet<ImportProcess$ScriptDtObject> lastImports = null;

    /**
     * Дата последнего изменения
     */
    public final @Nullable ScriptDate lastModifiedDate = null;

    /**
     * Автор
     */
    public final @Nullable Employee$ScriptDtObject author = null;

    /**
     * Файл для импорта
     */
    public final @NotNull ScriptDtOList<File$ScriptDtObject> importFile = null;

    /**
     * Количество ошибок
     */
    public final @Nullable Long totalErrors = null;

    /**
     * Текст ошибок
     */
    public final @Nullable String errorsText = null;

    /**
     * Ссылка на пример файла
     */
    public final @Nullable IHyperlink exampleLink = null;

    /**
     * Дата создания
     */
    public final @NotNull ScriptDate creationDate = null;

    /**
     * Значок
     */
    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    /**
     * Периодичность обновления
     */
    public final @NotNull Long updateInterval = null;

    /**
     * Дата удаления
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Удалена
     */
    public final @Nullable Boolean removed = null;

    /**
     * Файл с ошибками
     */
    public final @Nullable ScriptDtOList<File$ScriptDtObject> fileWithErrors = null;

    /**
     * Количество обновленных элементов
     */
    public final @Nullable Long updated = null;
}
