/*
 * Dispatch command that saves one favorites entry, made of the page href, its title and an
 * operator flag. The server answers with a SaveFavoritesResponse that holds the saved
 * FavoritesPage.
 */
package ru.weldalix.core.shared.favorites;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Данный класс описывает сохранение в таблицу.
 */
public class SaveFavoritesAction implements Action<SaveFavoritesResponse>
{
    private String href;
    private boolean operator;
    private String title;
    
    /**
     * The argument order is href and then title, while the isOperator flag is stored in the field
     * operator.
     */
    public SaveFavoritesAction(String href, String title, boolean isOperator)
    {
        this.href = href;
        this.title = title;
        this.operator = isOperator;
    }
    
    @SuppressWarnings("unused")
    protected SaveFavoritesAction() {}
    
    public String getHref()
    {
        return href;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public boolean isOperator()
    {
        return operator;
    }
}
