package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs;

import ru.weldalix.metainfo.shared.elements.AttributeTypeEmul;

/**
 * Контекст представления для элемента фильтра списка
 */
public class TableListFilterPrsContext
{
    /** Код представления */
    private String prsCode;

    /** Тип представления */
    private AttributeTypeEmul attributeType;

    /** Значение по умолчанию */
    private Object defValue;

    /**
     * No-argument constructor leaves every field null until the setters are called; the factories
     * read the code, the type and the default value from here.
     */
    public TableListFilterPrsContext()
    {
    }

    /**
     * Конструктор
     *
     * @param prsCode код представления
     * @param attributeType тип пердставления
     * @param defValue дефолтное значение
     */
    public TableListFilterPrsContext(String prsCode, AttributeTypeEmul attributeType, Object defValue)
    {
        // Fields are stored as given with no null check, so a null code sends the service to the
        // default factory only if no registered code matches.
        this.prsCode = prsCode;
        this.attributeType = attributeType;
        this.defValue = defValue;
    }

    /**
     * Тип представления
     *
     * @return тип представления
     */
    public AttributeTypeEmul getAttributeType()
    {
        return attributeType;
    }

    /**
     * Значение по умолчанию
     *
     * @return значение по умолчанию
     */
    public Object getDefValue()
    {
        return defValue;
    }

    /**
     * Код представения
     *
     * @return код представления
     */
    public String getPrsCode()
    {
        return prsCode;
    }

    /**
     * Устанавливает тип представления
     *
     * @param attributeType тип представления
     */
    public void setAttributeType(AttributeTypeEmul attributeType)
    {
        this.attributeType = attributeType;
    }

    /**
     * Устанавливает значение по умолчанию
     *
     * @param defValue значение по умолчанию
     */
    public void setDefValue(Object defValue)
    {
        this.defValue = defValue;
    }

    /**
     * Устанавливает код представления
     *
     * @param prsCode код представления
     */
    public void setPrsCode(String prsCode)
    {
        this.prsCode = prsCode;
    }
}
