package ru.weldalix.metainfo.server.spi;

import java.lang.reflect.AnnotatedElement;

import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;

/**
 * Фабрика для создания/получения обработчика аннотации атрибута
 */
public interface AttrInitializerFactory
{
    /**
     * Инциализирует описание атрибута, согласно типу на основании обработчика аннотации
     * 
     * @param attr
     * @param attrAnno
     * @param element
     */
    void initialize(MetainfoServiceBean metainfoService, DeclaredAttributeImpl attr, Attribute attrAnno, AnnotatedElement element);
}
