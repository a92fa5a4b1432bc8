package ru.weldalix.advimport.shared.config.filters;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, предназначенный для хранения правила выбора данных на основе
 * иерархии.
 */
@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class HierarchicalFilter implements AbstractFilter
{
    /**
     * Field access is package-private, so code in this package can read the values without the
     * getters.
     */
    String parentColumn;
    /**
     * Null means the root records carry an empty parent value rather than a specific identifier.
     */
    @CheckForNull
    String rootId;

    /**
     * Конструктор для JAXB
     * !!! НЕ УДАЛЯТЬ !!!
     */
    public HierarchicalFilter()
    {
        // ничего не делаем
    }

    /**
     * Конструктор
     * @param parentColumn - родительское колонка из source data с идентификатором
     * @param rootId идентификатор значения, которое дожно рассматриваться в
     *               качестве корневого. Если имеет значение <code>null</code>,
     *               предпологаем, что корневые записи содержат пустое значение.
     */
    public HierarchicalFilter(String parentColumn, @Nullable String rootId)
    {
        this.parentColumn = parentColumn;
        this.rootId = rootId;
    }

    /**
     * Read from the required "parent-column" XML attribute.
     */
    @XmlAttribute(name = "parent-column", required = true)
    public String getParentColumn()
    {
        return parentColumn;
    }

    /**
     * Optional attribute; when it is absent from the XML the value stays null.
     */
    @XmlAttribute(name = "root-id", required = false)
    @CheckForNull
    public String getRootId()
    {
        return rootId;
    }

    /**
     * Установка свойства. Требуется JAXB.
     */
    public void setParentColumn(String parentColumn)
    {
        this.parentColumn = parentColumn;
    }

    /**
     * Установка свойства. Требуется JAXB.
     */
    public void setRootId(String defaultParentId)
    {
        this.rootId = defaultParentId;
    }
}
