package ru.weldalix.metainfo.shared.dispatch2.wf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.DelStateResponse;

/**
 * Команда удаления состояния
 *
 */
public class DelStateAction implements Action<DelStateResponse>
{
    private ClassFqn metaClass;
    private Collection<String> stateCodes;
    /**
     * When true, the command asks only for a trial deletion, going by its name and parameter doc.
     */
    private boolean dryRun = false;

    /**
     * @param metaClass     the class FQN
     * @param stateCodes    the collection of code state to be deleted
     * @param dryRun        test deleting
     */
    public DelStateAction(ClassFqn metaClass, Collection<String> stateCodes, boolean dryRun)
    {
        this.metaClass = metaClass;
        // Takes a copy, so later changes to the caller's collection do not alter the command. A
        // null collection throws here.
        this.stateCodes = new ArrayList<String>(stateCodes);
        this.dryRun = dryRun;
    }

    /**
     * @param metaClass     the class FQN
     * @param stateCodes    the collection of code state to be deleted
     */
    public DelStateAction(ClassFqn metaClass, Collection<String> stateCodes)
    {
        this(metaClass, stateCodes, false);
    }

    /**
     * This single-code form never sets dry run, so it stays false.
     */
    public DelStateAction(ClassFqn metaClass, String stateCode)
    {
        this.metaClass = metaClass;
        stateCodes = new ArrayList<String>(1);
        stateCodes.add(stateCode);
    }

    protected DelStateAction()
    {
        // An empty list, so that getStateCodes never returns null even for a command built by this
        // constructor.
        stateCodes = Collections.emptyList();
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public Collection<String> getStateCodes()
    {
        // Returns a read-only view; callers cannot change which states are deleted.
        return Collections.unmodifiableCollection(stateCodes);
    }

    public boolean isDryRun()
    {
        return dryRun;
    }
}
