package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Действие редактирования меток на процедуру изменения статуса
 */
public class EditChangeStateMarkerAction implements Action<GetSecurityMarkerResponse>
{
    private ClassFqn fqn;
    private String code;
    private String title;
    private ArrayList<TransitionLite> transitions;

    public EditChangeStateMarkerAction(ClassFqn fqn, String code, String title, ArrayList<TransitionLite> transitions)
    {
        this.fqn = fqn;
        this.code = code;
        this.title = title;
        // The caller's list is stored without a copy, so later changes to it show in the action.
        this.transitions = transitions;
    }

    /**
     * For serialization only; the fields stay null.
     */
    protected EditChangeStateMarkerAction()
    {
    }

    /**
     * Код создаваемого/редактируемого маркера смены статуса
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Fqn класса, связанного с маркером
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Заголовок создаваемого/редактируемого маркера смены статуса
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Список процедур, на которые выдается маркер доступа
     */
    public ArrayList<TransitionLite> getTransitions()
    {
        return transitions;
    }
}
