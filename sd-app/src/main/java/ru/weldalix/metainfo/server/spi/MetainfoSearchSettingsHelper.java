package ru.weldalix.metainfo.server.spi;

import ru.weldalix.metainfo.server.spi.store.MetaClass;

/**
 * Интерфейс со вспомогательными методами для настроек поиска по атрибутам.
 */
public interface MetainfoSearchSettingsHelper
{
    /**
     * Выключает возможность поиска по атрибутам, если соответствующий функционал не лицензирован.
     *
     * @param metaClass ref метакласса
     * @param parentMetaClassHierarchy иерархия метаклассов
     * @return {@code true}, если внесены изменения в метаинформацию; иначе возврат {@code false}
     */
    boolean disableSearchSettingForNotLicensed(MetaClass metaClass, MetaClassHierarchy<MetaClass> parentMetaClassHierarchy);
}
