/*
 * Collects the distinct titles of the workflow states of each requested class and of all its
 * descendants. For each fqn it walks the class tree breadth-first through a queue of children.
 * Titles go into a set, so a title shared by several states or classes appears once, and the
 * returned list has no defined order.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetStatesForFilterAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/** 
 * Обработчик действия "Получение состояний для фильтра" 
 */
@Component
public class GetStatesForFilterActionHandler extends AbstractActionHandler<GetStatesForFilterAction, SimpleResult<ArrayList<String>>> 
{
    @Inject
    MetainfoService metainfoSevice;

    @Override
    public SimpleResult<ArrayList<String>> execute(GetStatesForFilterAction action,ExecutionContext context)
                    throws DispatchException
    {
        Set<String> result =  Sets.newHashSet();
        for(ClassFqn fqn : action.getFqns())
        {
            // A fresh queue per requested fqn, so a class under two requested roots is visited
            // twice; the set absorbs the repeated titles.
            Queue<ClassFqn> forProcess = new ArrayDeque<ClassFqn>();
            forProcess.add(fqn);
            while(!forProcess.isEmpty())
            {
                MetaClass metaClass = metainfoSevice.getMetaClass(forProcess.poll());
                forProcess.addAll(metaClass.getChildren());
                for(State state : metaClass.getWorkflow().getStates())
                {
                    result.add(state.getTitle());
                }            
            }
        }
        // States with no title would add null, so it is removed before the list is built.
        result.remove(null);
        return new SimpleResult<ArrayList<String>>(Lists.newArrayList(result));
    }
}
