/*
 * Sends a set of class identifiers and gets back a list of SimpleDtObjects.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import java.util.ArrayList;
import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetBreadCrumbRelAttributesAction implements Action<SimpleResult<ArrayList<SimpleDtObject>>>
{
    private HashSet<ClassFqn> cases;

    public GetBreadCrumbRelAttributesAction()
    {
    }

    /**
     * Holds the caller's set by reference; the no-argument constructor leaves it null.
     */
    public GetBreadCrumbRelAttributesAction(HashSet<ClassFqn> requestClasses)
    {
        this.cases = requestClasses;
    }

    public HashSet<ClassFqn> getCases()
    {
        return cases;
    }
}
