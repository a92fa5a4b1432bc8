/*
 * Carries a metaclass identifier, a set of transitions given as pairs of state codes, and a title
 * per transition, and is answered with a GetTransitionsResult. The constructor copies the
 * transitions into a HashSet, so duplicate pairs collapse into one, and passes the titles through
 * CollectionUtils.asHashMap.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие установки переходов
 */
public class SetTransitionsAction implements Action<GetTransitionsResult>
{
    private ClassFqn metaClass;
    private HashSet<Pair<String, String>> transition;
    private HashMap<Pair<String, String>, String> titles;

    /**
     * Конструктор
     * @param metaClass ClassFqn
     * @param transition переходы (пары состояний)
     * @param titles названия переходов
     */
    public SetTransitionsAction(ClassFqn metaClass, Collection<Pair<String, String>> transition,
            Map<Pair<String, String>, String> titles)
    {
        this.metaClass = metaClass;
        // Guava's Sets.newHashSet copies the collection; a null collection throws
        // NullPointerException.
        this.transition = Sets.newHashSet(transition);
        this.titles = CollectionUtils.asHashMap(titles);
    }

    /**
     * Needed by serialization; leaves every field null.
     */
    protected SetTransitionsAction()
    {
    }

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public Map<Pair<String, String>, String> getTitles()
    {
        return titles;
    }

    /**
     * Returns the stored set itself, so changes made by the caller alter this action.
     */
    public Collection<Pair<String, String>> getTransition()
    {
        return transition;
    }
}
