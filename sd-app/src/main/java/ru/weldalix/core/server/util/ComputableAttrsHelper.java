package ru.weldalix.core.server.util;

import java.util.Collection;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Computes values of computable attributes by running their scripts and writes the results into
 * DtObject properties.
 */
public interface ComputableAttrsHelper
{
    /**
     * Рассчитывает значения для вычисляемых атрибутов
     *
     * @param object
     *            Объект
     * @param attrs
     *            Атрибуты
     */
    void calculateAllValues(DtObject object, Collection<Attribute> attrs);

    /**
     * Рассчитать значение вычисляемого атрибута
     *
     * @param attr
     *            Описание вычисляемого атрибута
     * @param subject
     *            Объект, для которого вычисляется значение атрибута
     * @return Вычисленное значение
     */
    Object calculateComputableValue(Attribute attr, Object subject);

    /**
     * Рассчитывает вычисляемые атрибуты
     *
     * @param object
     *            объект
     * @param attrFqns
     *            список атрибутов
     */
    void calculateValues(DtObject object, Collection<String> attrFqns);

    /**
     * Рассчитывает значения для вычисляемых атрибутов на форме
     *
     * @param object
     *            объект, для которого рассчитываются атрибуты
     * @param formCode
     *            Код формы
     */
    void calculateValues(DtObject object, String formCode);

    /**
     * Рассчитывает значения для вычисляемых атрибутов на форме
     *
     * @param object
     *            объект, для которого рассчитываются атрибуты
     * @param formCode
     *            Код формы
     * @param contextProperties
     *            Контекстные свойства
     */
    void calculateValues(DtObject object, String formCode, MapProperties contextProperties);
}
