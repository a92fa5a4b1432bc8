package ru.weldalix.core.client.content.property;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Collects attributes, builds their edit properties asynchronously and announces completion with
 * PropertiesReadyEvent; call init before create, and reset before reusing the instance.
 */
public interface AsyncAttributePropertyCreator
{

    /** Добавляет атрибут и аттрибут-похожие элементы */
    void addAttribute(Attribute attr, Object value);

    /** Создание свойств */
    void create();

    /** Возвращает свойства */
    public Map<Attribute, HasProperties.Property<?>> getProperties();

    /** Возвращает валидаторы созданных свойств */
    List<Processor.ValidationUnit<?>> getValidationUtils();

    /** Базовая инициализация */
    public void init(AsyncAttributePropertyCreatorContext sapc);

    /** Освобождение созданных виджетов и свойств */
    public void reset();
}
