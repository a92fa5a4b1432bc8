/*
 * Builds predicates that watch reloads of one list's content and remember how many objects it last
 * held. The factory keeps no state and returns a new predicate on each create call, each with its
 * own count. A predicate gets AdvListReloadedEvent through onAdvListReload and ignores events
 * whose content ObjectUtils.equals does not match its own. On a match it stores the object count
 * and asks the controlled list to refresh its display, which re-reads apply.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ActionEnabledPredicate;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ActionEnabledPredicateAvailableCallsFactory;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.data.AdvListReloadedEvent;

public class ActionEnabledPredicateAvailableCallsFactoryRegularImpl
        implements ActionEnabledPredicateAvailableCallsFactory<MassCallFormRegularGinModule.MassCallListRegularPart>
{
    private static class ActionEnabledPredicateAvailableCallsRegular implements ActionEnabledPredicate
    {
        private final CustomList content;
        /**
         * Starts at zero, so apply returns true for non-null input until a matching reload reports
         * objects.
         */
        private int objectCount;
        private final ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> controlledAdvList;

        public ActionEnabledPredicateAvailableCallsRegular(CustomList content,
                ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> controlledAdvList)
        {
            this.content = content;
            this.controlledAdvList = controlledAdvList;
        }

        @Override
        public boolean apply(String input)
        {
            if (input == null)
            {
                return false;
            }
            // True only while the last matching reload had no objects: 0 objects gives true, 3
            // gives false.
            return objectCount == 0;
        }

        @Override
        public void onAdvListReload(AdvListReloadedEvent event)
        {
            if (!ObjectUtils.equals(content, event.getContent()))
            {
                return;
            }
            objectCount = event.getObjects().size();
            // The refresh comes after the count update so the redisplay sees the new value.
            controlledAdvList.refreshDisplay();
        }
    }

    @Override
    public ActionEnabledPredicate create(CustomList dependentCallsContent,
            ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> controlledAdvList)
    {
        return new ActionEnabledPredicateAvailableCallsRegular(dependentCallsContent, controlledAdvList);
    }

}
