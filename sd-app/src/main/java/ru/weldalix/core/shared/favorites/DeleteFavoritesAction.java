/*
 * Dispatch command that carries the id of one favorites entry to delete. Its result type is
 * EmptyResult, so the caller gets no data back.
 */
package ru.weldalix.core.shared.favorites;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Данный класс описывает удаление из таблицы.
 */
public class DeleteFavoritesAction implements Action<EmptyResult>
{
    private Long id;
    
    public DeleteFavoritesAction(Long id)
    {
        this.id = id;
    }
    
    /**
     * The empty constructor leaves id null.
     */
    @SuppressWarnings("unused")
    protected DeleteFavoritesAction() {}
    
    public Long getId()
    {
        return id;
    }
}
