package ru.weldalix.core.shared;

/**
 * Объект, вложенный в родительский объект
 *
 * @param <T> тип родителя
 */
public interface IChild<T extends IUUIDIdentifiable> extends IUUIDIdentifiable
{
    /**
     * @return родитель объекта
     */
    IUUIDIdentifiable getParent();

    /**
     * Установить родителя объекта
     */
    void setParent(T parent);
}
