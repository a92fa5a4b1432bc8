/*
 * Generic mutable tree node where T is the concrete node type, so parent and child links are typed
 * without casts at call sites. The children list is created lazily on the first insert, and every
 * query treats a null list as empty. insertChild and removeChild keep the child's parent field in
 * step with the parent's list. DescendantsIterator walks a subtree in depth-first pre-order
 * without recursion.
 */
package com.google.gwt.user.client.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class AbstractTreeNode<T extends AbstractTreeNode<T>> implements TreeNode<T> 
{
    protected T parent;
    
    protected List<T> children;
    
    /**
     * Example: for root R with children A (which has child A1) and B, excluding the root gives A,
     * A1, B; including it gives R first.
     */
    class DescendantsIterator implements Iterator<T> 
    {
       
        private final T root;
        private T next;
        private T parent;
        private int index;
       
        public DescendantsIterator(T root, boolean includeRoot) 
        {
          this.next = root;
          this.root = root;
          if (!includeRoot)
            next = findNext();
        }
        @Override
        public boolean hasNext() 
        {
            return next != null;
        }
        @Override
        public T next() throws NoSuchElementException 
        {
          if (null == next)
            throw new NoSuchElementException();
          T ret = next;
          next = findNext();
          return ret;
        }
        @Override
        public void remove() 
        {
          throw new UnsupportedOperationException();
        }
        /**
         * Descends into the first child when there is one. Otherwise it moves to the next sibling,
         * climbing while a level is exhausted, and stops on reaching the iteration root, so nodes
         * outside the subtree are never returned.
         */
        private T findNext() 
        {
          if (next.getChildrenCount() > 0) 
          {
            parent = next;
            index = 0;
            return next.getChild(0);
          }
          while (parent != null) 
          {
            ++index;
            if (index < parent.getChildrenCount())
              return parent.getChild(index);
            if (parent.equals(root))
              break;
            // Climbing resets index to the parent's own position, so the ++index at the top of the
            // loop moves to its next sibling.
            index = parent.getParent().getChildIndex(parent);
            parent = parent.getParent();
          }
          return null;
        }
    }

    @Override
    public void addChild(T child) 
    {
        insertChild(getChildrenCount(), child);
    }

    public Iterator<T> descendantsIterator(boolean includeThis) 
    {
        return new DescendantsIterator((T) this, includeThis);
    }

    @Override
    public T getChild(int index) throws IndexOutOfBoundsException 
    {
        // With no children list this returns null for any index instead of throwing. Otherwise a
        // bad index throws from the list.
        return null == children ? null : children.get(index);
    }

    @Override
    public int getChildIndex(T child) 
    {
        return null == children? -1 : children.indexOf(child);
    }

    @Override
    public List<T> getChildren() 
    {
        // The returned view is read-only; changes must go through insertChild or removeChild.
        return null == children ? Collections.emptyList() : Collections.unmodifiableList(children);
    }

    @Override
    public int getChildrenCount() 
    {
        return null == children? 0 : children.size();
    }

    /**
     * Counts the ancestors, so a root is level 0 and its children are level 1.
     */
    public int getLevel() 
    {
        int res = 0;
        
        T item = getParent();
        while (null != item) 
        {
            item = item.getParent();
            ++res;
        }
        
        return res;
    }

    public T getNextSibling() 
    {
        T parent = getParent();
        if (null == parent) return null;
        // Uses equals-based indexOf, so two equal siblings resolve to the first one's position.
        int idx = parent.getChildIndex((T) this) + 1;
        return idx < parent.getChildrenCount() ? parent.getChild(idx) : null;
    }

    @Override
    public T getParent() 
    {
        return parent;
    }

    @Override
    public void insertChild(int index, T child) throws IndexOutOfBoundsException 
    {
        enshureChildren();
           
        // The child is first taken off its old parent's list directly and keeps its own subtree.
        // When it moves within the same parent, index counts positions after it is taken out.
        if (child.getParent() != null) 
        {
            child.getParent().children.remove(child);
            child.parent = null;
        }
        // ArrayList.add throws IndexOutOfBoundsException for an index below 0 or above the current
        // count.
        children.add(index, child);
        child.parent = (T) this;
    }

    @Override
    public boolean isAncestor(T ancestor) 
    {
        for (T curr = (T) this; curr != null; curr = curr.getParent()) 
        {
          if (ancestor.equals(curr))
            return true;
        }
        return false;
    }

    @Override
    public boolean isLeaf() 
    {
        return getChildrenCount() == 0;
    }

    @Override
    public Iterable<T> iterateDescendants(final boolean includeThis) 
    {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() 
            {
                return descendantsIterator(includeThis);
            }
        };
    }

    /**
     * A root has no parent to leave, so remove clears its children instead.
     */
    @Override
    public void remove() 
    {
        if (getParent() != null) 
        {
            getParent().removeChild((T) this);
        } 
        else 
        {
            removeChildren();
        }
    }

    @Override
    public T removeChild(int index) throws IndexOutOfBoundsException 
    {
        if (null != children) 
        {
          T child = children.remove(index);
          if (null != child) 
          {
            // Detaching a child also clears its whole subtree recursively, so removed nodes never
            // keep child links.
            child.removeChildren();
            child.parent = null;
          }
          return child;
        }
        return null;
    }

    @Override
    public boolean removeChild(T child) 
    {
        int idx = null != children? children.indexOf(child) : -1;
        // Looks the child up by equals and removes it by index, so the subtree cleanup also runs.
        return idx < 0? false : null != removeChild(idx);
    }

    @Override
    public void removeChildren() 
    {
        // Goes from the last index down so the remaining indices stay valid while elements are
        // removed.
        for (int idx = getChildrenCount() - 1; idx >= 0; --idx) 
        {
          removeChild(idx);
        }
    }

    protected void checkBounds(int index, boolean isNew) throws IndexOutOfBoundsException 
    {
        // With isNew, index equal to the count is allowed (appending). Otherwise it is rejected.
        // Example: with 3 children, index 3 passes for insertion but throws for access.
        if (index < 0 || index > getChildrenCount() || !isNew && index == getChildrenCount()) 
        {
          throw new IndexOutOfBoundsException("index: " + index);
        }
    }

    private void enshureChildren() 
    {
        if (null == children) 
        {
          children = new ArrayList<T>();
        }
    }
    
}
