/*
 * Object filter built over a chain of attribute references, with extra filters applied at the
 * start and at the end of the chain and an optional nested-relation setting. Callers create it
 * with the chain and a direction flag, and ObjectFilters offers both directions. They then
 * configure it through fluent setters that return this. setEqUuid ties the direction to where a
 * UUID equality filter lands: in the end list for a direct chain and in the start list otherwise.
 * Getters hand out read-only views of the internal lists, so changes go only through the setters.
 */
package ru.weldalix.core.shared.filters;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Вспомогательный класс-конструктор {@link InAttributesChainFilter2} 
 */
public class InAttributesChainFilter implements IObjectFilter
{
    private ArrayList<AttrReference> attrChain;
    private boolean directChain;
    /**
     * Both lists start empty, and the setters clear and refill them rather than replace them.
     */
    private ArrayList<IObjectFilter> startOfChainFilters = Lists.newArrayList();
    private ArrayList<IObjectFilter> endOfChainFilters = Lists.newArrayList();
    private RelationWithNested relationWithNested;
    private String firstChainUuid;
    
    /**
     * Copies the given chain into a new list, so later changes to the caller's list do not reach
     * the filter.
     */
    public InAttributesChainFilter(List<AttrReference> attrChain, boolean directChain)
    {
        this.attrChain = Lists.newArrayList(attrChain);
        this.directChain = directChain;
    }
    
    @SuppressWarnings("unused")
    protected InAttributesChainFilter() {}
    
    public List<AttrReference> getAttrChain()
    {
        return Collections.unmodifiableList(attrChain);
    }
    
    public List<IObjectFilter> getEndOfChainFilters()
    {
        return Collections.unmodifiableList(endOfChainFilters);
    }
    
    public String getFirstChainUuid()
    {
        return firstChainUuid;
    }
    
    public RelationWithNested getRelationWithNested()
    {
        return relationWithNested;
    }

    public List<IObjectFilter> getStartOfChainFilters()
    {
        return Collections.unmodifiableList(startOfChainFilters);
    }
    
    public boolean isDirectChain()
    {
        return directChain;
    }
    
    public InAttributesChainFilter setEndOfChainFilters(IObjectFilter... filters)
    {
        return setEndOfChainFilters(Lists.newArrayList(filters));
    }
    
    public InAttributesChainFilter setEndOfChainFilters(List<IObjectFilter> filters)
    {
        endOfChainFilters.clear();
        endOfChainFilters.addAll(filters);
        return this;
    }
    
    /**
     * For example, with directChain true, setEqUuid("x") puts a single UUID filter in the end list
     * and leaves firstChainUuid unchanged. With directChain false, it puts the filter in the start
     * list and records "x" as firstChainUuid. In both cases the chosen list is replaced, not
     * appended to.
     */
    public InAttributesChainFilter setEqUuid(String uuid)
    {
        IObjectFilter uuidFilter = new SimpleFilter<String>("UUID", uuid);
        if (directChain)
        {
            setEndOfChainFilters(uuidFilter);
        }
        else
        {
            setStartOfChainFilters(uuidFilter);
            firstChainUuid = uuid;
        }
        return this;
    }

    public InAttributesChainFilter setRelationWithNested(AttributeFqn linkAttrFqn, String hierarchyAttrFqn)
    {
        this.relationWithNested = new RelationWithNested(linkAttrFqn, hierarchyAttrFqn);
        return this;
    }

    public InAttributesChainFilter setStartOfChainFilters(IObjectFilter... filters)
    {
        return setStartOfChainFilters(Lists.newArrayList(filters));
    }

    public InAttributesChainFilter setStartOfChainFilters(List<IObjectFilter> filters)
    {
        startOfChainFilters.clear();
        startOfChainFilters.addAll(filters);
        return this;
    }

    /**
     * Renders the start filters, the chain and the end filters, followed by the direction and any
     * nested-relation link attribute.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        if (!startOfChainFilters.isEmpty())
        {
            sb.append(startOfChainFilters);
        }
        sb.append(attrChain);
        if (!endOfChainFilters.isEmpty())
        {
            sb.append(endOfChainFilters);
        }
        if (directChain)
        {
            sb.append(" connection at the end of chain ");
        }
        else
        {
            sb.append(" connection at the beginning of chain ");
        }
        if (relationWithNested != null)
        {
            sb.append(" show related with nested by attribute ").append(relationWithNested.getLinkAttrFqn());
        }
        return sb.toString();
    }

}
