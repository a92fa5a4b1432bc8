/*
 * List of FastSelectionDtObjectTreeSelectionChange entries that also carries a LazyCollection tree
 * value, so that both travel together as one GWT-serializable object.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.core.shared.utils.LazyCollection;

public class FastSelectionChangesWithValue extends
        ArrayList<FastSelectionDtObjectTreeSelectionChange> implements IsSerializable
{
    private static final long serialVersionUID = 7557998373883569053L;
    private LazyCollection treeValue;
    
    public FastSelectionChangesWithValue(Collection<FastSelectionDtObjectTreeSelectionChange> selChanges, LazyCollection treeValue)
    {
        // The given changes are copied into this list with addAll, so later changes to the source
        // collection have no effect here; a null collection throws.
        addAll(selChanges);
        this.treeValue = treeValue;
    }
    
    protected FastSelectionChangesWithValue()
    {
        //GWT
    }

    public LazyCollection getTreeValue()
    {
        return treeValue;
    }
}
