package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import java.util.List;

import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

/**
 * Интерфейс класса для создания свойств в диалоговом окне действия события
 */
public interface EventActionFormPropertiesCreator extends IFormPropertiesCreator
{
    /**
     * Выполняется добавление свойств в форму диалогового окна
     */
    void addProperty(EventActionFormDisplay display, HasProperties.Property<?> prop, int idx);

    /**
     * Выполняет связывание виджетов по данным
     */
    void bindProperties(EventActionFormDisplay display, List<ClassFqn> classFqns);

    /**
     * This returns the action passed to init, and may be null before init is called.
     */
    public EventAction getEventAction();

    /**
     * Настройка диалога типом действия
     */
    public void init(EventAction eventAction, HasProperties.Property<String> eventNamesProp);

    /**
     * This is called when the selected classes or event change, so dependent properties can be
     * rebuilt. It may do nothing.
     */
    void refreshProperties(EventActionFormDisplay display, List<ClassFqn> metaClasses, String eventName);

    /**
     * Выполняется установка свойств в форме диалогового окна
     */
    void setProperty(EventActionFormDisplay display, HasProperties.Property<?> prop, int idx);

    /**
     * Установка валидации для проверки введенных полей
     */
    EventActionFormPropertiesCreator setValidation(Processor value);
}
