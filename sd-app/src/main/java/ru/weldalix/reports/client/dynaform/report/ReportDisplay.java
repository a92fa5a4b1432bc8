package ru.weldalix.reports.client.dynaform.report;

import com.google.gwt.user.client.ui.HasWidgets;

import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс для работы с предствлением для элементов дин формы работающих с отчетами
 * 
 */
public interface ReportDisplay extends Display
{
    /**
     * Возвращает контейнер, что бы за счет него вставить дополнительные панельки его параметров и т.п.
     * 
     * @return контейнер, что бы за счет него вставить дополнительные панельки его параметров и т.п.
     */
    HasWidgets.ForIsWidget getPanelContainer();

    /**
     * Выполняет действия по сообщению о готовности отчета
     */
    void reportReady();

    /**
     * Выполняет действия по сообщению о начале загрузки (формирование) отчета
     */
    void loading();

    /**
     * Выполняет действия поо собщению о том что не удалось уяснить состояние готовности отчета
     */
    void reportNotReady();

    /**
     * Выполняет действия по сообщению об ошибке
     * 
     * @param message сообщение
     */
    void showError(String message);

    /**
     * Показывает отчет на представлении
     * 
     * @param html html-код с отчетом
     */
    void showReport(String html);

}
