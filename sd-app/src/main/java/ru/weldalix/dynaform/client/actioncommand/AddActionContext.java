package ru.weldalix.dynaform.client.actioncommand;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Контекст для окна добавления объекта
 *
 */
public interface AddActionContext extends FormContext
{
    /**
     * Метод для смены веденного кейса
     * 
     * @param metainfo !: новая информация о классе
     * @param form !: new form
     * @param v !: значение
     */
    void setCase(MetaClass metainfo, Form form, DtObject v);
}
