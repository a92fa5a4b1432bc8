package ru.weldalix.core.server.common;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Интерфейс серверных методов форматирования
 */
public interface FormattersSrv extends Formatters
{
    /**
     * Перевод байтов в килобайты
     *
     * @param value значение в байтах
     * @param roundUp округлять вверх или вниз
     * @return значение в килобайтах
     */
    public Long bytesToKb(Long value, boolean roundUp);

    /**
     * Перевод байтов в мегабайты
     *
     * @param value значение в байтах
     * @param roundUp округлять вверх или вниз
     * @return значение в мегабайтах
     */
    public Long bytesToMb(Long value, boolean roundUp);

    /**
     * Преобразует дату в строку формата Date с минутами, секундами и миллисекундами, разделёнными двоеточием
     *
     * @param time
     *            - время в милисекундах
     * @return - строка
     */
    public String formatDateTimeSSMSS(Date time);

    /**
     * форматирует список справочных элементов для отображения
     *
     * @param items -
     *        список справочных элементов
     * @return форматированная строка
     */
    String formatI18nObjectsExistingInValueMaps(List<? extends IHasI18nTitle> items);

    /**
     * Преобразует размер в байтах в удобочитаемое представление с разбивкой на гигабайты, мегабайты и килобайты
     *
     * @param value - размер в байтах
     * @return удобочитаемое представление размера
     */
    String formatLongToMemory(Long value);

    /**
     * Форматировать список справочных элементов
     *
     * @param items - список справочных элементов
     * @return форматированная строка
     */
    String formatObjectsExistingInValueMaps(List<? extends ITitled> items);

    /**
     * Преобразовывает миллисекунды во временной интервал (пример, 22 ч 34 мин)
     *
     * @param ms
     *            - время в милисекундах
     * @return - форматированный интервал в строке
     */
    String formatTimePeriod(long ms);

    /**
     * Форматирует fqns:
     * а) имеем коллекцию cls fqns и self fqns
     * б) разбиваем их по классам
     * в) преобразуем классы и типы в meta classes
     * г) убираем приставки cls и self
     * Получим в итоге запись вида: CaseObject: НТО, Проблема; User; Employee
     *
     * @param fqns
     *            - коллекция cls fqns или self fqns
     * @return - отформатированная запись
     */
    String groupClassFqnByClassAndFormat(Collection<ClassFqn> fqns);

    /**
     * Преобразует строку в дату по заданному формату
     */
    Date strToDate(String time, String dateFormat);
}
