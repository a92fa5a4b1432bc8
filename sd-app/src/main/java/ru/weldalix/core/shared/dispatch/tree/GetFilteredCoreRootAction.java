/*
 * Request for the root node of a filtered tree, answered with a GetDtObjectResponse. It is
 * identified by the tree attribute's string key and carries the tree properties.
 */
package ru.weldalix.core.shared.dispatch.tree;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;

/**
 * Действие получения данных узла дерева.
 * 
 */
public class GetFilteredCoreRootAction implements Action<GetDtObjectResponse>
{
    private String attributeFqn;
    private IProperties properties;

    /**
     * @param fqn fqn атрибута
     * @param properties свойства дерева --
     *        Если null, то {@link IProperties#EMPTY}
     */
    public GetFilteredCoreRootAction(String fqn, @Nullable IProperties properties)
    {
        // Because null is replaced here, getProperties never returns null for instances built by
        // this constructor.
        this.properties = (null == properties)
                ? IProperties.EMPTY
                : properties;
        attributeFqn = fqn;
    }

    /**
     * Сериализуемость
     */
    protected GetFilteredCoreRootAction()
    {
        super();
    }

    public String getAttributeFqn()
    {
        return attributeFqn;
    }

    public IProperties getProperties()
    {
        return properties;
    }
}
