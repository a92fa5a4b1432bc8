package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.ImplementedBy;

import java.util.Map;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilter;

/**
 * Guice uses ListFilterConditionTextFactoryImpl unless another binding is given; setAttributes is
 * expected before create so the attributes can be used in the condition text.
 */
@ImplementedBy(ListFilterConditionTextFactoryImpl.class)
public interface ListFilterConditionTextFactory
{
    /**
     * построение текстового отображения условия
     * 
     * @param filter
     * @return текстовое отображение условия
     */
    SafeHtml create(ListFilter filter);
    
    /**
     * устанавливает атрибуты, используемые при построении текста условия
     * 
     * @param attributes
     */
    void setAttributes(Map<String, Attribute> attributes);

    /**
     * позволяет установить значение, если условие фильтрации не задано
     * 
     * @param emptyIfNoFiltration
     */
    void setEmptyIfNoFiltration(boolean emptyIfNoFiltration);
}
