/*
 * Builds the server actions that load, reset and save advanced-list settings for a list shown
 * inside a dynamic form. Every method casts the given context to ObjectListDynaContext. It then
 * keys the action by the list content's UUID together with the FQN of the parent context's
 * metaclass, so each action carries both the list and the class of the context holding it.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist;

import com.google.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistActiveSettingsAction;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistDefaultSettingsAction;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsAction;

/**
 * Реализация фабрики для продвинутого списка в динаке
 */
public class AdvlistActionFactoryDynaImpl implements AdvlistActionFactory
{
    /**
     * Supplies the current user, which only the reset-to-default action uses.
     */
    @Inject
    private SecurityHelper securityHelper;

    /**
     * Requests the settings with the given id; the overload below omits the id.
     */
    @Override
    public GetAdvlistSettingsAction getAdvlistSettingsAction(long id, ObjectListContext baseContext)
    {
        // The cast throws ClassCastException unless the list runs in a dyna context; every method
        // here has the same precondition.
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        return new GetAdvlistSettingsAction(id, context.getObjectList().getUuid(), context.getParentContext().getMetainfo().getFqn());
    }

    @Override
    public GetAdvlistSettingsAction getAdvlistSettingsAction(ObjectListContext baseContext)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        return new GetAdvlistSettingsAction(context.getObjectList().getUuid(), context.getParentContext().getMetainfo().getFqn());
    }

    /**
     * Unlike the other getters, it also passes the FQN of the class the list shows, ahead of the
     * list UUID.
     */
    @Override
    public GetAdvlistSettingsSetAction getAdvlistSettingsSetAction(ObjectListContext baseContext)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        return new GetAdvlistSettingsSetAction(context.getObjectList().getFqnOfClass(), context.getObjectList().getUuid(),
                context.getParentContext().getMetainfo().getFqn());
    }

    @Override
    public ResetAdvlistActiveSettingsAction resetAdvlistActiveSettingsAction(ObjectListContext baseContext)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        return new ResetAdvlistActiveSettingsAction(context.getObjectList().getUuid(), context.getParentContext().getMetainfo().getFqn());
    }

    @Override
    public ResetAdvlistDefaultSettingsAction resetAdvlistDefaultSettingsAction(ObjectListContext baseContext)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        // The current user's UUID comes first, ahead of the list UUID and the parent FQN, so the
        // reset is tied to that user.
        return new ResetAdvlistDefaultSettingsAction(securityHelper.getCurrentUser().getUUID(), context.getObjectList().getUuid(),
                context.getParentContext().getMetainfo().getFqn());
    }

    /**
     * Every flag comes from the caller, while the trailing argument is fixed to true; it is the
     * needToSave flag that the last overload lets callers choose.
     */
    @Override
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettings settings, boolean isNew, boolean isDefault, boolean isActive,
            ObjectListContext baseContext)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        return new SaveAdvlistSettingsAction(settings, isNew, isDefault, isActive, context.getObjectList().getFqnOfClass(),
                context.getObjectList().getUuid(), context.getParentContext().getMetainfo().getFqn(), true);
    }

    @Override
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettingsClient changedSettings, ObjectListContext baseContext, boolean isActive)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        // Client settings are converted to AdvlistSettings, isNew is fixed to false and the
        // default flag is read from the settings themselves, so this path always sends the
        // settings as not new.
        return new SaveAdvlistSettingsAction(new AdvlistSettings(changedSettings), false, changedSettings.isDefaultSettings(), isActive,
                context.getObjectList().getFqnOfClass(), context.getObjectList().getUuid(), context.getParentContext().getMetainfo().getFqn(), true);
    }

    @Override
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettingsClient changedSettings, ObjectListContext baseContext, boolean isActive, boolean needToSave)
    {
        ObjectListDynaContext context = (ObjectListDynaContext)baseContext;
        // Same as the overload above, except that the caller supplies the final needToSave flag
        // instead of true.
        return new SaveAdvlistSettingsAction(new AdvlistSettings(changedSettings), false, changedSettings.isDefaultSettings(), isActive,
                context.getObjectList().getFqnOfClass(), context.getObjectList().getUuid(), context.getParentContext().getMetainfo().getFqn(), needToSave);
    }
}
