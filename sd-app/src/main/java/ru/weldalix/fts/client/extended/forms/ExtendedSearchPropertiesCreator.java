package ru.weldalix.fts.client.extended.forms;

import com.google.common.base.Function;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.IFormPropertiesCreator;

/**
 * Guice uses this binding when no explicit one is given.
 */
@ImplementedBy(ExtendedSearchFormPropertiesCreator.class)
public interface ExtendedSearchPropertiesCreator extends IFormPropertiesCreator
{
    /**
     * Сброс значений полей формы
     */
    public void clearValues();
    
    /**
     * Инициализация параметров контекста 
     */
    public void init(String current);
    
    /**
     * Установка функции, которая при определенных условиях разрешаетс выполнение определенного действия
     *
     */
    public void setChangeFunction(Function<Boolean,Void> changeFunction);
    /**
     * Определение стартовой позиции для добавления новый представлений свойств
     */
    public void setStartIndex(int startIndex);
    /**
     * Обновление принадлежности и значений полей контекста. 
     */
    public void update();
}
