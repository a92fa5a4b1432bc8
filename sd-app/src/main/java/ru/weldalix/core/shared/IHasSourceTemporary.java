package ru.weldalix.core.shared;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Интерфейс для дополнения IHasSource флагом запрета копирования временной информации при копировании объекта для тех
 * объектов, которые содержат время жизни
 * 
 */
public interface IHasSourceTemporary extends IHasSource
{

    /**
     * Метод должен возвращать fqn класса объекта, на основе которого был создан объект.
     * 
     * @return
     */
    @CheckForNull
    public ClassFqn getSourceFqn();

    /**
     * Метод указывает, является ли объект временным. Т.е. включена ли на объекте политика удаления, если она и правда
     * продолжает действовать. Если объект содержит флаг о том, что он полежит удалению по истечении определенного срока
     * времени, этот метод должен возвращать true. Во всех остальных случаях - false.
     * 
     * @return
     */
    public Boolean isTemporary();

    /**
     * Используется, чтобы проставить fqn класса объекта, на основе которого был создан объект
     */
    public void setSourceFqn(@Nullable ClassFqn source);

    /**
     * Используется, чтобы указать, является ли объект временным
     * 
     * @param temporary
     */
    public void setTemporary(Boolean temporary);
}
