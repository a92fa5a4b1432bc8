package ru.weldalix.core.client.widgets.clselect.cell;

import com.google.gwt.cell.client.Cell;

import ru.weldalix.core.client.widgets.clselect.HasSelectableFilter;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;

/**
 * Рендер списка значений компонента
 * @param <T> - тип объекта в строке
 *
 */
public interface SelectListCell<T> 
extends
Cell<T>,
HasSelectableFilter<T>
{	
	
    /**
     * Возвращает {@link SelectListCodeExtractor} для использования при рендере значений
     */
    public abstract SelectListCodeExtractor<T> getCodeExtractor();
    
    /**
     * Возвращает {@link SelectListTitleExtractor} для использования при рендере значений
     */
    public abstract SelectListTitleExtractor<T> getTitleExtractor();
    
    
    /**
     * Устанавливает {@link SelectListCodeExtractor} для использования при рендере значений
     */
    public abstract void setCodeExtractor(SelectListCodeExtractor<T> codeExtractor);
    
    /**
     * Устанавливает {@link SelectListTitleExtractor} для использования при рендере значений
     */
    public abstract void setTitleExtractor(SelectListTitleExtractor<T> titleExtractor);
}
