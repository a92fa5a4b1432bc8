package ru.weldalix.core.server.advlist.export.DeferredExport;

import java.util.LinkedHashMap;
import java.util.TimeZone;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Сервис для Экспорта списка объектов
 *
 */
public interface AdvlistExportService
{
    /**
     * Отправляет сообщение о начале отложенного экспорта списка объектов в очередь
     * 
     * @param email email получателя в случае отложенного экспорта
     * @param criteria Дто критериев выборки объектов
     * @param properties Заданные пользователем свойства класса
     */
    void addDeferredExport(String email, DtoCriteria criteria, LinkedHashMap<String, String> properties);

    /**
     * Сгенерировать имя файла
     * 
     * @return полное имя файла
     */
    String buildFileName();

    /**
     * Сгенерировать имя файла
     * 
     * @param timeZone viewer time Zone
     * @return полное имя файла
     */
    String buildFileName(TimeZone timeZone);

    /**
     * Возвращает формат (расширение) файла экспорта
     * 
     * @return String
     */
    public String getFormat();
}
