package ru.weldalix.metainfo.shared.elements;

import java.util.Map;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Настройка полнотекстового поиска метакласса или атрибута
 */
public interface SearchSetting extends HasCode, ITitled, HasSearchable, HasDeclaredMetaClass, IProperties,
        Snapshotable
{
    /**
     * @return код атрибута
     */
    String getAttrCode();

    /**
     * @return метакласс настройки
     */
    ClassFqn getMetaclass();

    /**
     * @return локализованные alias'ы для индексации (локаль - значение)
     */
    Map<String, String> getSearchAliasMap();
}
