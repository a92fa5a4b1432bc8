/*
 * Shared base for workflow commands about one action of a state, each answered with a
 * GetActionResult. It holds the metaclass, source state code, pre/post flag, title and properties;
 * subclasses pass all five through the public constructor, while the protected no-argument one
 * leaves them unset.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

public abstract class AbstractBaseActionAction implements Action<GetActionResult>
{
    private ClassFqn metaClass;
    private String state;
    /**
     * Tells a pre-action from a post-action, as the constructor's isPreAction argument says; false
     * after the no-argument constructor.
     */
    private boolean preAction;
    private String title;
    private IProperties properties;

    /**
     * @param metaClass           the class name
     * @param stateCode           the source state of action
     * @param isPreAction         check the pre/post action
     * @param properties          list of action properties
     */
    public AbstractBaseActionAction(ClassFqn metaClass, String stateCode, boolean isPreAction, String title,
            IProperties properties)
    {
        this.metaClass = metaClass;
        this.state = stateCode;
        this.preAction = isPreAction;
        this.properties = properties;
        this.title = title;
    }

    protected AbstractBaseActionAction()
    {
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public IProperties getProperties()
    {
        // Creates an empty MapProperties on first call when none was set, so this getter does not
        // return null; the same instance is kept and returned afterwards, so entries put into it
        // stay with this command.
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

    public boolean isPreAction()
    {
        return preAction;
    }
}
