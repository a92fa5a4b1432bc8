package ru.weldalix.core.client.attr.presentation.examplevalue;

import javax.annotation.Nullable;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания примера значения атрибута для презентации.
 *
 * @param <T> Тип создаваемого значения.
 * @param <P> Тип отображения поля.
 */
public interface ExampleValueFactory<T, P extends AttributePrsGinModule.Prs>
{
    /**
     * Метод создает объект-пример значения данного типа с учетом переданного специфичного для поля значения по
     * умолчанию.
     *
     * @param attribute   Дескриптор атрибута.
     * @param rawDefValue Специфичное для реализации значение по умолчанию.
     * @return Объект, структура которого соответствует значению создаваемого типа.
     */
    T create(Attribute attribute, String rawDefValue);

    /**
     * Метод создает объект-пример значения данного типа с учетом значения по умолчанию из дескриптора атрибута.
     *
     * @param attribute Дескриптор атрибута. Может быть не известен.
     * @return Объект, структура которого соответствует значению создаваемого типа.
     */
    T create(@Nullable Attribute attribute);
}
