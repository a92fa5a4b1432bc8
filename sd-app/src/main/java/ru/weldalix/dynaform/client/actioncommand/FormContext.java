package ru.weldalix.dynaform.client.actioncommand;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.dynaform.client.ChildDynaContex;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Контекст окна. Сожержит интересующую нас информацию.
 *
 */
public interface FormContext extends ChildDynaContex
{
    /**
     * Метод для получения списка используемых на форме атрибутов.
     *
     * @return список используемых атрибутов
     */
    Collection<Attribute> getAttributes();

    /**
     * Получение изменившихся на форме аттрибутов
     *
     * @return список изменившихся аттрибутов
     */
    Set<Attribute> getChangedAttributes();

    /**
     * Получения используемой формы.
     *
     * @return используемую форму
     */
    Form getForm();

    /**
     * Возвращает основной контёкст, из которого вызвался этот
     */
    @Override
    DynaContext getParentContext();

    /**
     * Получение списка возмжных классов.
     *
     * @return  список доступных классов для объекта, для которого
     *          отображается данная форма
     */
    List<MetaClassLite> getPossibleClasses();

    /**
     * Был ли изменен атрибут.
     *
     * @param attribute  проверяемый атрибут
     * @return  {@code true} - если атрибут был изменен,
     *          {@code false} - если атрибут не был изменен
     */
    boolean isAttributeChanged(Attribute attribute);
    
    /**
     * Определяет, является ли этот контекст тем же самым, что и другой
     * контекст.
     *
     * @param other  контекст для сравнения
     * @return true если контексты одинаковые, иначе false
     */
    public boolean isSameContext(FormContext other);

    /**
     * Метод, добавляющий поданные атрибуты в список используемых,
     * если этого атрибута ещё нет в списке.
     *
     * @param attrs  добавляемые атрибуты
     */
    void registerAttribute(Attribute... attrs);

    /**
     * Метод, добавляющий атрибуты в список используемых, если этого
     * атрибута ещё нет в списке.
     *
     * @param attr  добавляемые атрибуты из коллекции
     */
    void registerAttribute(Collection<Attribute> attr);

    /**
     * Установка значения свойства и оповещение об этом события.
     * Причем только в том случае, если оно изменилось.
     *
     * @param attributeCode !: код атрибута
     * @param value !: значение
     */
    void setAttributeAndNotify(String attributeCode, Object value);

    /**
     * Установка изменнего атрибута
     *
     * @param attribute  изменнный атрибут
     */
    void setAttributeChanged(Attribute attribute);

    /**
     * Удаление атрибута из используемых.
     *
     * @param attribute  удаляемый атрибут
     */
    void unregisterAttribute(Attribute attribute);
}
