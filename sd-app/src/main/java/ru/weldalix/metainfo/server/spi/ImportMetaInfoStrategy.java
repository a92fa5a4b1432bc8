package ru.weldalix.metainfo.server.spi;

/**
 * Стратегия импорта метаинфы
 */
public interface ImportMetaInfoStrategy
{

    /**
     * Suffix appended to a strategy name to form its bean name.
     */
    String BEAN_POSTFIX = "ImportStrategy";

    /**
     * Добавить метаинфу
     * 
     * @param container - набор произвольной json-метаинфы
     * @return результат импорта
     */
    MetainfoExportSource.ImportMetainfoResult importMetainfo(MetainfoContainer container);

}
