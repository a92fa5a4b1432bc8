/*
 * Reorders a flat stream of items so that each item is returned only after its parent, emulating a
 * hierarchical source. An item passes straight through when its parent id is empty, equals the
 * configured root id, or belongs to an item already returned. Other items are held under their
 * parent id until that parent is returned, then queued depth-first behind it. The queue is drained
 * before the source is read again, and once the source is exhausted every item still held is
 * released.
 */
package ru.weldalix.advimport.server.engine.filters;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.HierarchicalFilter;
import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Эмуляция иерархического источника данных из линейного.
 */
@Component("HierarchicalFilterBean")
@Scope("prototype")
public class HierarchicalFilterBean extends AbstractFilterBean<HierarchicalFilter> 
{
    /**
     * Items ready to be returned, each placed after its parent.
     */
    private Queue<Item> queue = new LinkedList<Item>();
    
    /**
     * Children waiting for their parent, keyed by parent id. It is a TreeMap, so keys are visited
     * in sorted order.
     */
    private Map<String, List<Item>> tempOrphaned = Maps.newTreeMap();
    
    /**
     * Ids of every item returned so far, used to let the children of an already returned parent
     * pass. It grows with every item returned.
     */
    private Set<String> sendedItemsCache = new HashSet<String>();

    @Override
    public Item nextInt()
    {
        Item item = null;
        while (item == null)
        {
            // Queued items go first, so the source is read only when the queue is empty. By then
            // every queued parent has already been returned and cached.
            item = this.queue.poll();
            if (item != null)
            {
                break;
            }
            else
            {
                if (getIn().hasNext())
                {
                    item = getIn().next();
                    // A null from the source is skipped rather than taken as the end.
                    if (item == null)
                    {
                        continue; 
                    }
                    
                    item = initItemParent(item); 
                    // checkParent returns null when the item is held, and the loop then reads on.
                    // A passing item is returned now, with its held descendants queued behind it.
                    if ((item = checkParent(item)) != null)
                    {
                        offerChilds(item);
                    }
                }
                else
                {
                    // Once the source is exhausted, children whose parent never came are still
                    // sent, each ahead of its own children, so no item is lost.
                    Set<String> heldIds = new HashSet<String>();
                    for (List<Item> orphaned : tempOrphaned.values())
                    {
                        for (Item held : orphaned)
                        {
                            heldIds.add(held.getId());
                        }
                    }
                    while (!tempOrphaned.isEmpty())
                    {
                        String parentId = null;
                        // Picks a parent id that is not itself a held item, which is the top of a
                        // waiting chain. Example: B (parent A) and C (parent B) are held and A
                        // never arrives; A is chosen, B is queued, then offerChilds queues C.
                        for (String key : tempOrphaned.keySet())
                        {
                            if (!heldIds.contains(key))
                            {
                                parentId = key;
                                break;
                            }
                        }
                        if (parentId == null)
                        {
                            // Every key is a held item only when the held items form a cycle. The
                            // first key in sorted order is then released to break it.
                            parentId = tempOrphaned.keySet().iterator().next();
                        }
                        for (Item orphaned : tempOrphaned.remove(parentId))
                        {
                            this.queue.offer(orphaned);
                            offerChilds(orphaned);
                        }
                    }
                    if (this.queue.isEmpty())
                    {
                        // Nothing was held, so the stream ends and null is returned.
                        break;
                    }
                }
            }
        }
        if (item != null)
        {
            sendedItemsCache.add(item.getId());
        }
        return item;
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, HierarchicalFilter config)
    {
        if (null == vctx.getClassConfig().getDataSource())
        {
            return;
        }
        
        String idColumn = ctx.evaluate(vctx.getClassConfig().getDataSource().getIdColumn());
        if (null != idColumn && idColumn.contains("---#GUI_VALUE#--"))
        {
            // значение, заданное в GUI, не проверяется
            return;
        }
        
        vctx.assertNotNull(vctx.getColumn(idColumn), "advimport.validation.hierarchicalFilterIdColumnError", 
                            vctx.getClassName(), idColumn);
    }

    protected Item initItemParent(Item item)
    {
        // The parent column must be set before checkParent reads the parent id.
        item.setParentIdColumn(getConfig().getParentColumn());
        return item;
    }

    private Item checkParent(Item item)
    {
        String parentId = item.getParentId();

        // The root id is evaluated again for every item.
        String rootId = getContext().evaluate(getConfig().getRootId());
        if (!StringUtilities.isEmpty(parentId) && !parentId.equals(rootId))
        {
            if (this.sendedItemsCache.contains(item.getParentId()))
            {
                return item;
            }
            List<Item> childs = tempOrphaned.get(parentId);
            if (childs == null) 
            {
                childs = new ArrayList<Item>(4);
                tempOrphaned.put(parentId, childs);
            }
            childs.add(item);
            return null;
        }
        else
        {
            return item;
        }
    }

    private void offerChilds(Item item) 
    {
        String itemId = item.getId();
        if (null == itemId)
        {
            // Held children are keyed by parent id, so every item that may be a parent needs an
            // id.
            throw new AdvImportException("Hierarchical filter error: item has't id. Check 'column-id' attribute for 'data-source'.");
        }
        
        List<Item> childs = tempOrphaned.remove(itemId);
        if (childs != null)
        {
            for (Item child : childs)
            {
                // Each child is queued before its own children, which gives a depth-first order.
                queue.offer(child);
                offerChilds(child);
            }
        }
    }
}
