package ru.weldalix.guic.client.components.tablelist.filtration;

/**
 * Обработчик действий панели кнопок фильтрации. Этот интерфейс реализует
 * TableListFiltrationPresenter.
 */
public interface TableListFiltrationToolController
{
    /**
     * Применяет настроенный фильтр и скрывает панель фильтрации.
     */
    public void onApply();

    /**
     * Отменяет фильтрацию, восстанавливает запомненный фильтр и скрывает панель фильтрации.
     */
    public void onCancel();

    /**
     * Сбрасывает настроенный фильтр.
     */
    public void onReset();

    /**
     * Показывает список с настроенным фильтром, не сохраняя его.
     */
    public void onShow();
}
