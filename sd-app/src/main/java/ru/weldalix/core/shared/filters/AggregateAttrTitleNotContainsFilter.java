package ru.weldalix.core.shared.filters;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Фильтр для данных агрегации, по атрибуту метакласса (текстовое поле), который проверяет, что содержимое данного
 * атрибута в формате ОТОБРАЖЕНИЯ не содержит строку фильтра
 */
public class AggregateAttrTitleNotContainsFilter extends NamedFilter
{
    /**
     * May be null; toString then prints "null".
     */
    @CheckForNull
    public String value;
    public boolean ignoreCase;

    public AggregateAttrTitleNotContainsFilter()
    {
    }
    
    /**
     * @param value значение, с которым производится сравнение
     */
    public AggregateAttrTitleNotContainsFilter(String name, @Nullable String value, boolean ignoreCase)
    {
        this.name = name;
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(" not contains ").append(value);
        if(ignoreCase)
        {
            sb.append(" ignore case");
        }
        return sb.toString();
    }

}
