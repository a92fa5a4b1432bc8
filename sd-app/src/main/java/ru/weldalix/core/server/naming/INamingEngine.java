package ru.weldalix.core.server.naming;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.NamingInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * 
 * <p> Факторка правил именования
 *  
 */
public interface INamingEngine
{

    /**
     *  Возвращает мета-класс
     */
    public ClassFqn getMetaClass();

    /**
     *  Возвращает информацю о правиле
     *  @param attribute код атрибута
     */
    public NamingInfo getInfo(String attribute);

    /**
     * Возвращает правило именования по коду атрибута
     * @param attribute код атрибута
     */
    public INamingUnit getUnit(String attribute);

    /**
     * Генерация 
     * @param object мета-объект, может быть узлом, типом, блоком 
     * @param attribute атрибут
     */
    public String generate(IHasMetaInfo object, Attribute attribute);

    /**
     *  Проверка правила
     *  @param attribute атрибут
     *  @param rule правило
     */
    public boolean checkRule(Attribute attribute, String rule);

    /**
     *  Проверка правила
     *  @param attributeCode код атрибута
     *  @param rule правило
     */
    public boolean checkRule(String attributeCode, String rule);

}
