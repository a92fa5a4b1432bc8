package ru.weldalix.metainfo.shared.dispatch2.wf;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * Shared fields for commands that create or change a state. The class and state code are held by
 * the parent type.
 */
public abstract class AbstractBaseStateAction extends AbstractStateAction
{
    private String title;
    private String description;
    private Color color;
    private StateResponsible responsible;
    /**
     * Kept apart from responsible, so a state can use the global setting or its own.
     */
    private State.ResponsibleType responsibleType;

    /**
     * @param metaClass     full name of class
     * @param state         state code
     * @param title         state title, may be empty
     * @param description   state description, may be empty
     * @param color         state color
     * @param responsible   who responsible for working with documents
     * @param responsibleType   configuration responsible in the global/state
     */
    public AbstractBaseStateAction(ClassFqn metaClass, String state, String title, String description, Color color,
            StateResponsible responsible, State.ResponsibleType responsibleType)
    {
        // The parent stores the class and state code; the remaining fields are stored as given,
        // with no checks.
        super(metaClass, state);
        this.title = title;
        this.description = description;
        this.color = color;
        this.responsible = responsible;
        this.responsibleType = responsibleType;
    }

    /**
     * Kept for serialization; every field stays null.
     */
    protected AbstractBaseStateAction()
    {
    }

    public Color getColor()
    {
        return color;
    }

    public String getDescription()
    {
        return description;
    }

    public StateResponsible getResponsible()
    {
        return responsible;
    }

    public State.ResponsibleType getResponsibleType()
    {
        return responsibleType;
    }

    public String getTitle()
    {
        return title;
    }
}
