package ru.weldalix.core.client;

/**
 * Абстрактная фабрика для создания нового объекта класса T, используя инстанс класса F.
 * 
 *
 * @param <F> аргумент для создания
 *
 * @param <T> тип создаваемого объекта
 */
public interface GenericFactory<F, T>
{
    /**
     * Создание нового инстанса класса T
     */
    T create(F arg);
}
