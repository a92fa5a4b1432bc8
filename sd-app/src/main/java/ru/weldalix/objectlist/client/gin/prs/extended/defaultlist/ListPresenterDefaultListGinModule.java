/*
 * Gin module for the default-list presentation. It only passes DefaultList to the extended-list
 * base, so it keeps the plain ListGlobalContext singleton and the empty bindHasData().
 */
package ru.weldalix.objectlist.client.gin.prs.extended.defaultlist;

import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.gin.prs.extended.ListPresenterExtendedListGinModule;

/**
 * <p>
 * Модуль инициализации компонентов ListPresenter типа DefaultList.
 * </p>
 */
public class ListPresenterDefaultListGinModule extends ListPresenterExtendedListGinModule<DefaultList>
{
    public ListPresenterDefaultListGinModule()
    {
        super(DefaultList.class);
    }
}
