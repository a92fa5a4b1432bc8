package ru.weldalix.objectlist.client.mode.active.extended.advlist.features;

/**
 * Контроллер работы с функциями presenter'а списка с расширенной функциональностью
 * 
 */
public interface AdvListPresenterController
{ 

    /**
     * Производит начальную инициализацию контроллера
     */
    void bind();
     
    /** Обновляет контролл */ 
    void refresh();
         
    /** 
     * Переключает видимость контролла:<br/>
     * - если видимость true то установить false и скрыть виджет<br/>
     * - если видимость false то установить true и показать виджет 
     */
    void switchVisibility();

    /**
     * Производит полную деинициализацию контроллера.
     */
    void unbind();
}
