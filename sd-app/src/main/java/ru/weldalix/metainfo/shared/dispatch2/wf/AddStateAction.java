package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * Команда добавления состояния в класс
 *
 */
public class AddStateAction extends AbstractBaseStateAction
{
    /**
     * @param metaClass     full name of class
     * @param state         state code
     * @param title         state title, may be empty
     * @param description   state description, may be empty
     * @param color         state color
     * @param responsible   who responsible for working with documents
     * @param responsibleType   configuration responsible in the global/state
     */
    public AddStateAction(ClassFqn metaClass, String state, String title, String description, Color color,
            StateResponsible responsible, State.ResponsibleType responsibleType)
    {
        // Adds no fields of its own; the command kind alone tells adding apart from editing a
        // state.
        super(metaClass, state, title, description, color, responsible, responsibleType);
    }

    /**
     * Kept for serialization; every inherited field stays null.
     */
    protected AddStateAction()
    {
    }
}
