package ru.weldalix.core.client.attr;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс локализации для названий типов
 */
@LocalizableResource.DefaultLocale("ru")
public interface AttrTypesMessages extends Messages
{
    /**
     * @return Агрегирующий
     */
    String aggregateType();

    /**
     * @return Обратные ссылки на бизнес-объекты
     */
    String backBOLinksType();

    /**
     * @return Обратный таймер
     */
    String backTimer();

    /**
     * @return Типы объектов
     */
    String boCasesType();

    /**
     * @return Набор ссылок на бизнес-объекты
     */
    String boLinksType();

    /**
     * @return Единичная бизнес-ссылка
     */
    String boLinkType();

    /**
     * @return Логический тип
     */
    String booleanType();

    /**
     * @return Список типов объектов
     */
    String caseListType();

    /**
     * @return Множество элементов справочника
     */
    String catalogItemSetType();

    /**
     * @return Набор элементов справочника
     */
    String catalogItemsType();

    /**
     * @return Элемент справочника
     */
    String catalogItemType();

    /**
     * @return Цвет
     */
    String colorType();

    /**
     * @return Период времени
     */
    String dateTimeIntervalType();

    /**
     * @return Дата / время
     */
    String dateTimeType();

    /**
     * @return Дата
     */
    String dateType();

    /**
     * @return Дробно-десятичный
     */
    String doubleType();

    /**
     * @return Файл
     */
    String file();

    /**
     * @return Файловый контент
     */
    String fileContent();

    /**
     * @return HyperLink
     */
    String hyperlinkType();

    /**
     * @return Целочисленный
     */
    String integerType();

    /**
     * @return Лицензии
     */
    String license();

    /**
     * @return Метакласс
     */
    String metaClass();

    /**
     * This name is used for the "multiClassObjects" code in the type table.
     */
    String multiclassObject();

    /**
     * @return Ответственный
     */
    String responsibleType();

    /**
     * @return Форматированный текст
     */
    String richTextType();

    /**
     * @return Группы пользователей
     */
    String secGroupsType();

    /**
     * @return Состояние
     */
    String stateType();

    /**
     * @return Строковый
     */
    String stringType();

    /**
     * @return Текст
     */
    String textType();

    /**
     * @return Таймер
     */
    String timer();

    /**
     * @return Неизвестный
     */
    String unknownType();

    /**
     * @return UUID
     */
    String uuidType();
}
