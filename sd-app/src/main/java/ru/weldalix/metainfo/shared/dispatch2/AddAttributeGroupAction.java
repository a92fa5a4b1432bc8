/*
 * Request to add an attribute group with a title and a list of attribute codes to the metaclass
 * named by fqn. The server answers with a GetMetaClassResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class AddAttributeGroupAction implements Action<GetMetaClassResponse>
{
    private ClassFqn fqn;
    private String title;
    private ArrayList<String> attributes;

    public AddAttributeGroupAction()
    {
    }

    public AddAttributeGroupAction(ClassFqn fqn, String title, List<String> attributes)
    {
        this.fqn = fqn;
        this.title = title;
        // Copies the caller's list into a fresh ArrayList, so later changes to that list do not
        // affect the action. A null list makes the Guava copy throw.
        this.attributes = Lists.newArrayList(attributes);
    }

    public List<String> getAttributes()
    {
        // Returns the internal list itself, not a copy. It is null after the no-arg constructor.
        return attributes;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public String getTitle()
    {
        return title;
    }
}
