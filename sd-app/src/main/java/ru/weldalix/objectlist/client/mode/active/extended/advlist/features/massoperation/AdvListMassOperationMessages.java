package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Сообщения для панели массовых операций расширенного списка
 * 
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface AdvListMassOperationMessages extends Messages
{
    /**
     * Выбрано
     */
    String itemsSelected(@Optional @PluralCount int selectedCount);
    
    /**
     * Подробнее
     */
    String more();

}
