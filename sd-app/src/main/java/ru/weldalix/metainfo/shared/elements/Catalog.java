package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Справочник
 */
public interface Catalog extends HasCode, ITitled, HasDescription, HasHardcoded, Snapshotable
{
    /**
     * @return метакласс элементов справочника
     */
    MetaClassLite getItemMetaClass();

    /**
     * @return является ли справочник плоским (без иерархии элементов)
     */
    boolean isFlat();

    /**
     * @return есть ли в справочнике папки
     */
    boolean isWithFolders();
}
