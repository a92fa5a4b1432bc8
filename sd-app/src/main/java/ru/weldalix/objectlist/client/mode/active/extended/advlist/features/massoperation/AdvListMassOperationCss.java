package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.resources.client.CssResource;

/**
 * css для панели с массовыми операциями
 */
public interface AdvListMassOperationCss extends CssResource
{
    /**
     * Класс для оформления контейнера под тулбар с массовыми операциями
     */
    @ClassName(value = "container")
    String container();
    
    /**
     * Класс для оформления ссылки "Подробнее..."
     */
    @ClassName(value = "more")
    String more();
    
    /**
     * Класс для оформления индикатора "Выбрано: 0"
     */
    @ClassName(value = "totalSelected")
    String totalSelected();
}
