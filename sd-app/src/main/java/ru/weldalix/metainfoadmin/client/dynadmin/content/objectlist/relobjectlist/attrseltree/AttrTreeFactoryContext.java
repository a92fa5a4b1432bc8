package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст для создания дерева выбора атрибутов.
 */
public class AttrTreeFactoryContext extends TreeFactoryContext
{
    /**
     * Decides which nodes may be selected; it is passed to the selection model.
     */
    private final Predicate<AttrTreeObject> filter;

    /**
     * Заполняемый источник данных.
     */
    private ClassFqn fqn;

    /**
     * Текущий атрибут или null, если атрибут не задан. Если null - то легко понять что ничего не выбрано, а если в поле
     * передаем корень АТД, то значит что выбран текущий объект
     */
    private final AttrTreeObject currentObjectAttr;

    /**
     * Признак того что при составлении дерева надо добавить элемент для сброса выбранного значения
     */
    private boolean withEmptyOption;

    /**
     * Конструктор.
     *
     * @param fqn - fqn
     * @param filter - фильтр
     */
    public AttrTreeFactoryContext(ClassFqn fqn, Predicate<AttrTreeObject> filter, AttrTreeObject currentObjectAttr)
    {
        // Same as the full constructor with no empty option.
        this(fqn, filter, currentObjectAttr, false);
    }

    /**
     * Конструктор.
     *
     * @param fqn - класс
     * @param filter - фильтр
     * @param currentObjectAttr корень текущего АТД (или null)
     * @param withEmptyOption признак того что генерим и пустой вариант выбора
     */
    public AttrTreeFactoryContext(ClassFqn fqn, Predicate<AttrTreeObject> filter, AttrTreeObject currentObjectAttr,
            boolean withEmptyOption)
    {
        this.fqn = fqn;
        this.filter = filter;
        this.currentObjectAttr = currentObjectAttr;
        this.withEmptyOption = withEmptyOption;
    }

    /**
     * Получаем текущий атрибут
     *
     * @return текущий атрибут
     */
    public AttrTreeObject getCurrentObjectAttr()
    {
        return currentObjectAttr;
    }

    /**
     * Возвращает фильтр.
     *
     * @return фильтр
     */
    public Predicate<AttrTreeObject> getFilter()
    {
        return filter;
    }

    /**
     * Возвращает fqn
     *
     * @return fqn
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Признак того что нужно наполнить пустой вариант решения
     *
     * @return признак того что нужно наполнить пустой вариант решения
     */
    public boolean isWithEmptyOption()
    {
        return withEmptyOption;
    }

    /**
     * Метод, позволяющий изменить fqn, используемый для отрисовки АТД в квадратике.
     *
     * @param fqn - новый fqn
     */
    public void setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }
}
