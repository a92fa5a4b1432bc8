package ru.weldalix.metainfo.shared.elements;

import java.util.List;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Группа атрибутов метакласса
 */
public interface AttributeGroup extends HasCode, ITitled, HasMetaClass, HasDeclaredMetaClass, HasHardcoded,
        Snapshotable
{
    /**
     * @return коды атрибутов группы в порядке группы
     */
    List<String> getAttributeCodes();

    /**
     * @return атрибуты группы в порядке группы
     */
    List<Attribute> getAttributes();

    /**
     * @return облегченное описание метакласса группы
     */
    MetaClassLite getMetaClassLite();
}
