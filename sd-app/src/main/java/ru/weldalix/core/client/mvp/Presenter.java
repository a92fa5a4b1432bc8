/*
 * Contract of a presenter: the bind and unbind lifecycle, showing and hiding its display, its
 * child presenters, and handling of presenter commands inherited from PresenterCommandHandler.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.Command;

import java.util.List;

public interface Presenter extends PresenterCommandHandler
{
    /**
     * The registered command is kept by the implementation for use during unbinding.
     */
    void addUnbindCommand(Command command);
    
    void bind();
    
    /**
     * @return список дочерних {@link Presenter}
     */
    List<? extends Presenter> getChildPresenters();
    
    Display getDisplay();
    
    void hideDisplay();
    
    boolean isBound();
    
    boolean isRevealed();
    
    void refreshDisplay();
    
    void revealDisplay();
    
    void unbind();
}
