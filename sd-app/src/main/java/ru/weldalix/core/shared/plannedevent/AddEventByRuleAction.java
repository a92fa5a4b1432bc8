/*
 * Carries a request through the GWT dispatch framework to plan events for the rule named by a
 * code, limited to the given object types and selected by an attribute; the reply is an empty
 * result. The protected no-argument constructor leaves every field null, as GWT serialization
 * needs such a constructor.
 */
package ru.weldalix.core.shared.plannedevent;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AddEventByRuleAction implements Action<EmptyResult>
{
    private String eventActionCode;

    private String attribute;

    private ArrayList<ClassFqn> fqns;

    /**
     * @param eventActionCode - действие, служебное название( имя) правила
     * @param attribute - атрибут, по которому отбираются объекты
     * @param fqns - коллекция типов данных, для которых можно заплпнировать событие ( действие)
     */
    public AddEventByRuleAction(String eventActionCode, String attribute, List<ClassFqn> fqns)
    {
        super();
        this.eventActionCode = eventActionCode;
        this.attribute = attribute;
        // The list goes through CollectionUtils.asArrayList because the field is declared with the
        // concrete ArrayList type.
        this.fqns = CollectionUtils.asArrayList(fqns);
    }

    protected AddEventByRuleAction()
    {
        super();
    }

    public String getAttribute()
    {
        return attribute;
    }

    public String getEventActionCode()
    {
        return eventActionCode;
    }

    public List<ClassFqn> getFqns()
    {
        // Returns the stored list itself, so a caller's changes affect the action.
        return fqns;
    }

    @Override
    public String toString()
    {
        // Only the rule code is shown; the attribute and types are left out.
        return "AddEventByRuleAction [eventActionCode=" + eventActionCode + "]";
    }
}
