/*
 * Asks to reset the active list settings for the content and card class given by uuid and FQN. The
 * reply is EmptyResult.
 */
package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ClassFqn;

public class ResetAdvlistActiveSettingsAction implements Action<EmptyResult>
{
    private String contentUuid;
    private ClassFqn cardFqn;

    /**
     * Goes through the public setters, which also let a caller change both fields after
     * construction.
     */
    public ResetAdvlistActiveSettingsAction(String contentUuid, ClassFqn cardFqn)
    {
        setContentUuid(contentUuid);
        setCardFqn(cardFqn);
    }
    
    @SuppressWarnings("unused")
    protected ResetAdvlistActiveSettingsAction()
    {
        
    }

    public ClassFqn getCardFqn()
    {
        return cardFqn;
    }

    public String getContentUuid()
    {
        return contentUuid;
    }

    public void setCardFqn(ClassFqn cardFqn)
    {
        this.cardFqn = cardFqn;
    }
    
    public void setContentUuid(String contentUuid)
    {
        this.contentUuid = contentUuid;
    }
}
