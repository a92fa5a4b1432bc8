/*
 * Maps an action code to the icons, tooltip, identifiers and availability predicate of an action
 * cell in the event action list. Three codes are handled here and every other code goes to the
 * parent factory. The delete and edit predicates read the injected presenter settings each time
 * they are applied, so a cell's availability follows the settings at the moment of the check, not
 * at the moment the context was built.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import com.google.common.base.Predicate;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListActionCellContextFactory;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

/**
 * Фабрика для создания контекста для {@link ActionCell} по коду действия
 */
@Singleton
public class EventActionListActionCellContextFactory extends AdvListActionCellContextFactory
{
    /** Настройки представлений списка обработчиков действий */
    @Inject
    private EventActionsPresenterSettings settings;

    /**
     * @see ru.weldalix.objectlist.client.extended.advlist.columns.AdvListActionCellContextFactory#create(java.lang.String)
     */
    @Override
    public ExtendedListActionCellContext create(String code)
    {
        // The code is passed as both identifier arguments, and the attached predicate lets the
        // delete cell be available only while the settings allow deletion.
        if ("deleteEventAction".equals(code))
        {
            return new ExtendedListActionCellContext(resources.deleteIcon().getSafeUri(),
                    resources.deleteIconHover().getSafeUri(), null, messages.delete(), code, code,
                    "DeleteEventAction", getDeletePredicate());
        }
        else if ("editEventAction".equals(code))
        {
            return new ExtendedListActionCellContext(resources.editIcon().getSafeUri(),
                    resources.editIconHover().getSafeUri(), null, messages.edit(), code, code,
                    "EditEventAction", getEditPredicate());
        }
        else if ("toggleProvider".equals(code))
        {
            // The toggle cell gets an empty string as its title and null instead of a predicate,
            // so no settings flag is attached to it.
            return new ExtendedListActionCellContext(resources.switchIcon().getSafeUri(),
                    resources.switchIconHover().getSafeUri(), null, "", code, code,
                    "ToggleEventAction", null);
        }
        // Any other code falls through to the parent, including null, because the constant's
        // equals returns false for null.
        return super.create(code);
    }

    /**
     * @return предикат на возможность удаления
     */
    private Predicate<String> getDeletePredicate()
    {
        return new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                // The input string is ignored, so the settings flag alone decides, and it decides
                // the same way for every row.
                return settings.isWithDelete();
            }
        };
    }

    /**
     * @return предикат на возможность редактирования
     */
    private Predicate<String> getEditPredicate()
    {
        return new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return settings.isWithEdit();
            }
        };
    }
}
