/*
 * Marker grouping that cannot change after creation: addTitle, setCode and setOrder throw, and
 * titles come back wrapped in UnmodifiableProperties. MarkerGroupImpl.immutableCopy creates it and
 * sets order and titles by direct field access.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import javax.annotation.concurrent.Immutable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;

@Immutable
public class ImmutableMarkerGroup extends MarkerGroupImpl
{

    private static final long serialVersionUID = 0L;

    /**
     * Создаёт неизменяемую группировку
     *
     * @param code - код
     */
    public ImmutableMarkerGroup(String code)
    {
        super(code);
    }


    @Override
    public void addTitle(String lang, String title)
    {
        throw unsupportedOperation();
    }

    /**
     * Возвращает заголовок группировки как набор свойств без возможности внесения изменений
     */
    @Override
    public IProperties getTitleAsProperties()
    {
        return new UnmodifiableProperties(super.getTitleAsProperties());
    }

    @Override
    public void setCode(String code)
    {
        throw unsupportedOperation();
    }

    @Override
    public void setOrder(int order)
    {
        throw unsupportedOperation();
    }

    /**
     * Own factory because this class does not extend MarkerImpl; the message names MarkerGroup
     * instead of Marker.
     */
    protected UnsupportedOperationException unsupportedOperation()
    {
        return new UnsupportedOperationException("MarkerGroup" + " is immutable");
    }
}
