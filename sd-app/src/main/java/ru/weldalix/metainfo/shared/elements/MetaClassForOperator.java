package ru.weldalix.metainfo.shared.elements;

import java.util.Collection;

/**
 * Метакласс в виде, передаваемом в интерфейс оператора: собственные атрибуты передаются отдельно, а полный
 * набор атрибутов (с унаследованными) собирается на клиенте
 */
public interface MetaClassForOperator extends MetaClass
{
    /**
     * @return атрибуты, объявленные или перекрытые в метаклассе, без атрибутов родителя
     */
    Collection<Attribute> getAttributesWithoutParentAttr();

    /**
     * Устанавливает полный набор атрибутов метакласса
     */
    void setAttributes(Collection<Attribute> attributes);
}
