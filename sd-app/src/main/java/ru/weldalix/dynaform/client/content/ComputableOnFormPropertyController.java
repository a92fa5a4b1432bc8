package ru.weldalix.dynaform.client.content;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Контроллер вычислимых на форме свойств.
 */
public interface ComputableOnFormPropertyController
{

    /**
     * Пересчитывает все свойства.
     */
    void recalcAllProperties();

    /**
     * Пересчитывает значение атрибута.
     */
    <T> void recalcAttributeValue(Attribute attribute, DtObject object, AsyncCallback<T> callback);

    /**
     * Регистрация вычислимых на форме атрибутов.
     * 
     * @param attr
     *            - вычислимый на форме атрибут
     */
    void registerComputableAttribute(Attribute attr);

    /**
     * Устанавливает контекст.
     */
    void setContext(FormContext context);

    /**
     * Устанавливает контекст.
     */
    void setContext(FormContext context, boolean generatedDependencyMap);

    /**
     * Убрать регистрацию всех атрибутов.
     */
    void unregisterAll();

    /**
     * Удаление регистрации вычислимых на форме атрибутов.
     * 
     * @param attr
     *            - вычислимый на форме атрибут
     */
    void unregisterComputableAttrbute(Attribute attr);
}
