package ru.weldalix.core.client.widgets.select2.extraoptions;

import ru.weldalix.core.client.widgets.select.AbstractSelectListWidget;

/**
 * Базовый класс дополнительных опций для списков выбора.
 * 
 * @param <T>
 *            Тип значения
 * @param <S>
 *            Тип значения {@link AbstractSelectListWidget}
 */
public class ExtraOptionControllerImpl<T, S> implements ExtraOptionController<T, S>
{
    /**
     * Set only by bind and not cleared by unbind.
     */
    protected AbstractSelectListWidget<S, ?, ?> listBox;

    private boolean active = false;

    @Override
    public void bind(AbstractSelectListWidget<S, ?, ?> listBox)
    {
        this.listBox = listBox;
        this.active = true;
    }

    /**
     * Дополнительная опция переопределяет поведение #getValue().
     * Если false, то работает стандартная процедура формирования значения.
     * Если true, то вместо стандартной процедуры будет вызвана #interceptGetValue().
     */
    @Override
    public boolean doesOverrideGetValue(S nativeValue)
    {
        return false;
    }

    /**
     * Переопределяет правило изменения значения компонента через метод #setValue().
     * Если true, то само значение не будет передано в поле.
     *
     * @param value
     *            текущее значение поля
     */
    @Override
    public boolean doesOverrideSetValue(T value)
    {
        return false;
    }

    /**
     * Метод, вызываемый после добавления в {@link #listBox} всех стандартных опций.
     */
    @Override
    public void insertExtraOption()
    {
    }

    /**
     * Метод вызывается при каждом получении значения списка, если
     * {@link #doesOverrideGetValue(Object)} вернул true
     */
    @Override
    public T interceptGetValue(S value)
    {
        // Reached only if a subclass returns true from doesOverrideGetValue without overriding
        // this method.
        throw new RuntimeException("Condition in interceptValue do not corresponds condition "
                + "in shouldInterceptValue in ExtraOptionControllerImpl");
    }

    /**
     * Вызывается при изменении значения поля (через метод #setValue() поля).
     * Возвращает true, если опция изменила состояние списка.
     *
     * @param value
     *            текущее значение поля
     */
    @Override
    public boolean interceptSetValue(T value)
    {
        return false;
    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    @Override
    public Boolean isValueAllowed(T value)
    {
        // By default no value counts as allowed.
        return false;
    }

    @Override
    public void unbind()
    {
        this.active = false;
    }
}
