package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Shared fields for commands that add or edit a condition in a state. The preCondition flag picks
 * the pre- or post-condition list.
 */
public abstract class AbstractBaseConditionAction implements Action<GetConditionResult>
{
    private ClassFqn metaClass;
    private String state;
    private boolean preCondition;
    private String title;
    private IProperties properties;

    /**
     * @param fqn           the class name
     * @param stateCode     the source state of condition
     * @param isPreCondition    check the preCondition or postCondition to add
     * @param title            title of the condition to add
     * @param properties        list of condition properties
     */
    public AbstractBaseConditionAction(ClassFqn fqn, String stateCode, boolean isPreCondition, String title,
            IProperties properties)
    {
        this.metaClass = fqn;
        this.state = stateCode;
        this.preCondition = isPreCondition;
        this.title = title;
        this.properties = properties;
    }

    /**
     * Kept for serialization; fields stay null, except properties, which the getter creates
     * lazily.
     */
    protected AbstractBaseConditionAction()
    {
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    /**
     * Never returns null. A missing properties map is replaced by an empty one that is stored, so
     * callers may fill it in place.
     */
    public IProperties getProperties()
    {
        if(null == properties)
        {
            properties = new MapProperties();
        }
        return properties;
    }

    public String getState()
    {
        return state;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isPreCondition()
    {
        return preCondition;
    }
}
