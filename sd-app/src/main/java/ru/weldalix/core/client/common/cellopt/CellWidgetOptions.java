package ru.weldalix.core.client.common.cellopt;

/**
 * Настройки для виджетов, используемых в ячейках
 *
 */
public interface CellWidgetOptions
{
    /**
     * Предоставляет пункт "Любой"
     */
    public static final String ANY_OPTION = "anyOption";
    /**
     * Предоставляет пункт "Снять выбор"
     */
    public static final String DESELECT_ALL = "deselectAll";
    /**
     * Предоставляет пункт "Пусто"
     */
    public static final String EMPTY_OPTION = "emptyOption";
    /**
     * Предоставляет пункт "Все"
     */
    public static final String ALL_OPTION = "allOption";
}
