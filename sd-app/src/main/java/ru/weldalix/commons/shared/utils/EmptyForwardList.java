package ru.weldalix.commons.shared.utils;

import java.util.AbstractList;
import java.util.List;

/**
 * Список, который всегда пуст при чтении, а добавляемые в него элементы передает в другой список.
 * Нужен для чтения устаревших форм записи в тот же список, что и новые (при записи устаревшая
 * форма не выводится).
 *
 * @param <T> тип элементов
 */
public class EmptyForwardList<T> extends AbstractList<T>
{
    private final List<T> target;

    /**
     * @param target список, в который передаются добавляемые элементы
     */
    public EmptyForwardList(List<T> target)
    {
        this.target = target;
    }

    /**
     * AbstractList routes add(e) and addAll through here, so every added element is appended to
     * target. The index is ignored, and reads of this list still see nothing.
     */
    @Override
    public void add(int index, T element)
    {
        target.add(element);
    }

    @Override
    public T get(int index)
    {
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
    }

    @Override
    public int size()
    {
        return 0;
    }
}
