package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Описатель, определяющий логику инициализации аттрибута по данным методу/геттеру
 *
 */
public interface IAttrInitializer
{
    /**
     * Вызывается для установки типизированных значений, на основе данных от геттера
     * 
     * @param attribute
     *            атрибут для установки значения
     * @param element
     *            геттер со значениями
     * @param attrAnnot
     *            аннотация атрибута
     */
    void init(MetainfoServiceBean metainfoService, AttributeTypeImpl attribute, AnnotatedElement element, Attribute attrAnnot);

    /**
     * Проверка, можно ли использовать данный описатель
     */
    boolean isApplicable(AnnotatedElement element, String typeCode);
}
