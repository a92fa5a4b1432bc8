package ru.weldalix.metainfo.server.pageinfo;

/**
 * Source of the page metainformation served to the JS client.
 */
public interface PageMetaInfoContentProvider
{
   /**
    * Возвращает метаинформацию для страниц в JS.
    *
    * @return версия данных + данные в виде байтов + данные в виде строки
    */
    public PageMetaInfoContentUtils.JavaScriptMetaInfoWithId getContent();

    /**
     * Обновить кэш страниц.
     */
    public void refreshCache();

    /**
     * Сбросить кэщ страниц и все зависимые данные. Альтернативные имплементации PageMetaInfoContentProvider
     * могут предоставлять getContent до следующего вызова
     */
    public void resetCache();
}
