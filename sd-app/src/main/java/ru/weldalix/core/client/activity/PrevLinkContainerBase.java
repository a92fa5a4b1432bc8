/*
 * Keeps recent places newest first, each paired with a caption, and reads the previous page from
 * the second entry. pushPlace adds a place at the head, overwrites the head when the place equals
 * it, and on a BackPlaceDecorator pops the head instead of adding.
 */
package ru.weldalix.core.client.activity;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.Place;

import java.util.LinkedList;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.BackPlaceDecorator;

public abstract class PrevLinkContainerBase implements PrevLinkContainer
{
    /**
     * Because the size check runs after adding, the stack holds at most 99 entries: adding the
     * 100th drops the oldest.
     */
    private static final int SIZE = 100; 
    protected LinkedList<Pair<String, Place>> stack = Lists.newLinkedList();
    
    public void clear()
    {
        stack.clear();
    }
    /**
     * Возвращает {@link Place} предыдущей страницы.
     */
    @Override
    public Place getPreviousPlace()
    {
        Pair<String, Place> prev = getActualPrevPair();
        return prev == null ? null : prev.getRight();
    }
    /**
     * Возвращает caption предыдущей страницы
     */
    @Override
    public String getPrevLinkCaption()
    {
        Pair<String, Place> prev = getActualPrevPair();
        return prev == null ? "" : prev.getLeft();
    }
    /**
     * Возвращает place предыдущей страницы
     */
    @Override
    public Place getPrevPlace()
    {
        Pair<String, Place> prev = getActualPrevPair();
        return prev == null ? null : prev.right;
    }
    
    @Override
    public void pushPlace(String prevLinkCaption, Place place)
    {
        if(stack.isEmpty())
        {
            // The first push is stored as given, even a BackPlaceDecorator, since there is nothing
            // to pop.
            stack.addFirst(Pair.create(prevLinkCaption, place));
        }
        else if (place instanceof BackPlaceDecorator)
        {
            // Going back drops the head so the previous entry becomes current; the decorated place
            // itself is not stored.
            back(((BackPlaceDecorator)place).getPlace());
        }
        else if (isSamePlace(place, stack.getFirst().right))
        {
            // Revisiting the head place replaces its caption and place, so repeated visits do not
            // grow the stack.
            stack.getFirst().left = prevLinkCaption;
            stack.getFirst().right = place;
        }
        else
        {
            stack.addFirst(Pair.create(prevLinkCaption, place));
            if (stack.size() == SIZE)
            {
                stack.removeLast();
            }
        }
    }
    
    protected void back(Place current)
    {
        stack.removeFirst();
    }
    
    protected Pair<String, Place> getActualPrevPair()
    {
        // Fewer than two entries means no previous page: the getters return null, or an empty
        // caption.
        if (stack.size() < 2)
        {
            return null;
        }
        // [0] - current place, [1] - prev place
        return stack.get(1);
    }
    
    protected boolean isSamePlace(Place current, Place prev)
    {
        return prev.equals(current);
    }

}
