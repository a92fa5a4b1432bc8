package ru.weldalix.core.server.naming;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.NamingInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * 
 * <p> Сервис для генерации имен объектам. Бин.
 * 
 */
public interface INamingService
{

    /**
     * Возвращает правило в зависимости от типа класса (мета-класс или узел)
     * @param objectMeta может быть узлом, типом или блоком 
     * @param attributeCode код атрибута
     */
    public INamingUnit getUnit(ClassFqn objectMeta, String attributeCode);

    /**
     * Инфо
     * @param attributeCode код атрибута
     */
    public NamingInfo getInfo(ClassFqn objectMeta, String attributeCode);

    /**
     * Автоматическая генерация имени объекту
     * @param object объект: может быть с мета-информацией: узел, тип или блок,
     * либо без мета-информации
     * @param attribute атрибут, желательно описанный в конфигурационных файлах 
     */
    public <T> T generate(IHasMetaInfo object, Attribute attribute);

    /**
     *  Проверка правила.
     *  @param attribute атрибут
     *  @param rule правило
     */
    public boolean checkRule(Attribute attribute, String rule);

    /**
     *  Проверка правила
     *  @param attributeCode код атрибута желательно описанный в конфигурационных файлах
     *  @param rule текст правила
     */
    public boolean checkRule(ClassFqn objectMeta, String attributeCode, String rule);

    /**
     * Определение возможности использования нумератора.
     * @param attribute Атрибут.
     * @return true, если для сервиса используются правила нумераторов
     */
    public boolean useRule4Attribute(Attribute attribute);

    /** 
     * Рестарт нумератора.
     */
    public void resetNumericNamingRules(ClassFqn classFqn);
    
}
