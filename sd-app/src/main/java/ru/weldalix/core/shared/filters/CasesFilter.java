package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Фильтр по типам объектов: объект должен принадлежать одному из заданных типов. Пустой список или
 * список, содержащий null (весь класс), не накладывает ограничений.
 */
@XmlType(name = "CasesFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class CasesFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Коды типов
     */
    @XmlElement(name = "case")
    public ArrayList<String> caseIds = new ArrayList<String>();

    public CasesFilter()
    {
    }

    /**
     * @param caseIds коды типов
     */
    public CasesFilter(Collection<String> caseIds)
    {
        // Copied. A null collection throws NullPointerException. Null elements are kept and mean
        // the whole class.
        this.caseIds = new ArrayList<String>(caseIds);
    }

    /**
     * @param caseIds коды типов
     */
    public CasesFilter(String... caseIds)
    {
        // Called with no arguments, this gives an empty list, which imposes no restriction.
        this(Arrays.asList(caseIds));
    }

    @Override
    public String toString()
    {
        return "cases in " + caseIds;
    }
}
