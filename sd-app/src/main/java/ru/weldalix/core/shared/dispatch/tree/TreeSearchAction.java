package ru.weldalix.core.shared.dispatch.tree;

import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.TreeSearchResult;

/**
 * Действие поиска в дереве объектов
 * 
 */
public class TreeSearchAction implements Action<TreeSearchResult>
{

    /**
     * Цепочка значений
     */
    private Collection<String> dtoProperties;

    private String searchString;
    private String attributeFqn;
    private IProperties properties;

    private AsyncTreeContextDto context;

    /**
     * @param searchString - строка для поиска
     */
    public TreeSearchAction(String searchString)
    {
        this.searchString = searchString;
    }

    /**
     * @param searchString - строка для поиска
     * @param dtoProperties - цепочка аттрибутов
     */
    public TreeSearchAction(String searchString, Collection<String> dtoProperties)
    {
        // Chains through the shorter constructors, so every overload sets searchString first;
        // fields a given overload does not take stay null.
        this(searchString);
        this.dtoProperties = dtoProperties;
    }

    /**
     * @param searchString - строка для поиска
     * @param dtoProperties - цепочка аттрибутов
     * @param attributeFqn - код аттрибута дерева, с которым производится выбор
     * @param properties - свойства формы и дерева
     */
    public TreeSearchAction(String searchString, Collection<String> dtoProperties, String attributeFqn, IProperties properties)
    {
        // The collection is stored as given, not copied.
        this(searchString, dtoProperties);
        this.attributeFqn = attributeFqn;
        this.properties = properties;
    }

    /**
     * Serialization-only constructor; all fields, including searchString, stay null.
     */
    protected TreeSearchAction()
    {
        super();
    }

    public String getAttributeFqn()
    {
        return attributeFqn;
    }

    public AsyncTreeContextDto getContext()
    {
        return context;
    }

    public Collection<String> getDtoProperties()
    {
        return dtoProperties;
    }

    public IProperties getProperties()
    {
        return properties;
    }

    public String getSearchString()
    {
        return searchString;
    }

    /**
     * Context is never set by a constructor; it stays null until this is called.
     */
    public void setContext(AsyncTreeContextDto context)
    {
        this.context = context;
    }
}
