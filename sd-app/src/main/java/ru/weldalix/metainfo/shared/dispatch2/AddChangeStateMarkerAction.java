/*
 * Request to create a security marker from a set of transitions between states of the metaclass
 * fqn. The marker has a title and a marker group, and the answer is a GetSecurityMarkerResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Действие по добавлению нового маркера безопасности, представленного множеством переходов между
 * состояниями
 */
public class AddChangeStateMarkerAction implements Action<GetSecurityMarkerResponse>
{
    private ClassFqn fqn;
    private String title;
    private ArrayList<TransitionLite> transitions;
    private String markerGrp;

    public AddChangeStateMarkerAction(ClassFqn fqn, String title, ArrayList<TransitionLite> transitions,
            String markerGrp)
    {
        this.fqn = fqn;
        this.title = title;
        // The list is stored as given, without a copy, so changes the caller makes later are
        // visible through the action. The attribute-marker action converts its input instead.
        this.transitions = transitions;
        this.markerGrp = markerGrp;
    }

    // Пустой конструктор для GWT
    @SuppressWarnings("unused")
    protected AddChangeStateMarkerAction()
    {
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public String getMarkerGrp()
    {
        return markerGrp;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the same list instance held by the field, so callers share and can modify it.
     */
    public ArrayList<TransitionLite> getTransitions()
    {
        return transitions;
    }
}
