package ru.weldalix.core.server.script.spi;

/**
 * Объект, оборачиваемый для исполнения в скрипте
 *
 * @param <D> тип оборачиваемого объекта
 */
public interface IScriptObjectBase<D>
{
}
