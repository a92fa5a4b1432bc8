package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

/**
 * Рассширение стандартного {@link Place}, включающий в себя методы получения ключа в дереве Place'ов и URL
 * представления.
 */
public abstract class AbstractTreePlace extends Place
{
    /**
     * Полное представление, в виде ссылки для возможного открытия в новой вкладке браузера.
     *
     * @return Полное URL представление или <code>null</code>, если данное представление Place'а не поддерживается.
     */
    public String getHrefRepresantation()
    {
        return null;
    }


    /**
     * Код дерева Place'ов, к которому относится текущий Place.
     *
     * @return Код дерева или <code>null</code>.
     */
    public abstract String getTreeCode();


    /**
     * Ключ Place'а в контексте дерева Place'ов: имя класса Place'а вместе с кодом дерева.
     *
     * @return Ключ Place'а в контексте дерева Place'ов или <code>null</code>, если кода дерева нет.
     */
    public String getTreeCodeKey()
    {
        if (getTreeCode() == null)
            return null;

        // The key is the class name joined directly to the tree code with no separator.
        return getClass().getName() + getTreeCode();
    }
}
