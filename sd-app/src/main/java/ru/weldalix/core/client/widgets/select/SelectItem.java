package ru.weldalix.core.client.widgets.select;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

public class SelectItem implements ITitled, HasCode
{
    /** Предикат, проверяющий доступность элемента для выбора */
    public static final Predicate<SelectItem> IS_SELECTABLE_PREDICATE = new IsSelectablePredicate();
    /** Заголовок */
    private String title;
    /** Код значения */
    private String code;
    /** флаг, показывающий - доступен ли элемент для выбора */
    private boolean selectable;
    /** уровень элемента в списке */
    private int level;
    /** Класс для форматирования сообщения */
    @CheckForNull
    private String className;


    /** Значение уровня по умолчанию */
    public static final int DEFAULT_LEVEL = 0;

    /** Значение признака доступности по умолчанию */
    public static final boolean DEFAULT_SELECTABLE = true;

    /** Значение заголовка по умолчанию */
    public static final String DEFAULT_TITLE = "";

    /** Проверяет, доступен ли элемент для выбора, т. е. {@link SelectItem#isSelectable()} */
    private static class IsSelectablePredicate implements Predicate<SelectItem>
    {
        /**
         * {@inheritDoc}
         */
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(SelectItem si)
        {
            // A null item fails fast instead of returning a result.
            Preconditions.checkNotNull(si);
            return si.isSelectable();
        }
    }

    /**
     * Конструктор, задающий все значения явно
     *
     * @param title
     *            надпись
     * @param code
     *            код
     * @param selectable
     *            доступность для выбора
     * @param level
     *            уровень
     * @param className
     *            класс для изменения внешнего вида опций элеметов SelectItem
     */
    public SelectItem(String title, String code, boolean selectable, int level, String className)
    {
        this.title = title;
        this.code = code;
        this.selectable = selectable;
        this.level = level;
        this.className = className;
    }

    /**
     * Получает текстовый класс для форматирования текста
     *
     * @return className
     */
    @CheckForNull
    public String getClassName()
    {
        return className;
    }

    @Override
    public String getCode()
    {
        return this.code;
    }

    /**
     * Получает уровень элемента на дереве
     * 
     * @return уровень элемента
     */
    public int getLevel()
    {
        return this.level;
    }

    @Override
    @Nonnull
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Позволяет определить доступность данного элемента для пользователя
     * 
     * @return {@code true} - элемент доступен, {@code false} - не доступен
     */
    public boolean isSelectable()
    {
        return this.selectable;
    }

    /**
     * Устанавливает класс для изменения внешнего вида опций элеметов SelectItem
     *
     * @param className
     *            класс текста
     */
    public void setClassName(@Nullable String className)
    {
        this.className = className;
    }

    /**
     * Устанавливает код значения
     *
     * @param value
     *            код значения
     */
    public void setCode(String value)
    {
        this.code = value;
    }

    /**
     * устанавливает уровень элемента в списке
     *
     * @param level
     *            уровень
     */
    public void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * устанавливает признак: можно ли выбирать элемент
     *
     * @param selectable
     *            флаг
     */
    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

}
