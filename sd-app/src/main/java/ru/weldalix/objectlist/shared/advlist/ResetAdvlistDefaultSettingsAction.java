/*
 * Asks to reset the default list settings for a user, a content and a card class, given by uuids
 * and an FQN. The reply is EmptyResult.
 */
package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ClassFqn;

public class ResetAdvlistDefaultSettingsAction implements Action<EmptyResult>
{
    private String userUuid;
    private String contentUuid;
    private ClassFqn cardFqn;

    /**
     * There are no setters, so these three values are fixed once built. The protected no-arg
     * constructor leaves them null.
     */
    public ResetAdvlistDefaultSettingsAction(String userUuid, String contentUuid, ClassFqn cardFqn)
    {
        this.userUuid = userUuid;
        this.contentUuid = contentUuid;
        this.cardFqn = cardFqn;
    }

    @SuppressWarnings("unused")
    protected ResetAdvlistDefaultSettingsAction()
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

    public String getUserUuid()
    {
        return userUuid;
    }
}
