package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.SimpleFileUpload;

/**
 * View of the admin transfer page; each getter exposes one export button or one upload widget so
 * presenters can attach handlers.
 */
@ImplementedBy(MetainfoTransferDisplayImpl.class)
public interface MetainfoTransferDisplay extends Display
{
    /**
     * Получить виджет для выгрузки текущего лога.
     */
    public HasClickHandlers getCurrentLogExport();

    /**
     * Виджет, для вывода ошибки
     */
    public AbstractAttentionWidget getError();

    /**
     * Получить виджет для выгрузки лицензии.
     */
    public HasClickHandlers getLicenseExport();

    /**
     * Получить виджет для загрузки лицензии.
     */
    public SimpleFileUpload getLicenseImport();

    /**
     * Получить виджет для выгрузки метаинформации.
     */
    public HasClickHandlers getMetainfoExport();

    /**
     * Получить виджет для загрузки метаинформации.
     */
    public SimpleFileUpload getMetainfoImport();

    /**
     * Получить виджет для выгрузки шаблонов.
     */
    public HasClickHandlers getReportsExport();

    /**
     * Получить виджет для загрузки шаблонов.
     */
    public SimpleFileUpload getReportsImport();

    /**
     * Получить виджет для загрузки api скрипта.
     */
    public SimpleFileUpload getScriptsImport();

    /**
      * Получить виджет для выгрузки статистики.
      */
    public HasClickHandlers getStatisticExport();

    /**
     * Получить виджет для выгрузки системной информации.
     */
    public HasClickHandlers getSystemInfoExport();

}
