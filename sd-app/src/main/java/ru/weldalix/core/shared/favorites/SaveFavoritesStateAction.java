/*
 * Dispatch command that carries one boolean favorites state to save, with EmptyResult as its
 * result type.
 */
package ru.weldalix.core.shared.favorites;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Сохранение состояния избранного
 */
public class SaveFavoritesStateAction implements Action<EmptyResult>
{
    private boolean favoritesState;
    
    public SaveFavoritesStateAction(boolean favoritesState)
    {
        this.favoritesState = favoritesState;
    }
    
    /**
     * The empty constructor leaves the flag false.
     */
    protected SaveFavoritesStateAction() {}
    
    public boolean getFavoritesState()
    {
        return favoritesState;
    }
}
