/*
 * Shows, as HTML text, which workflow states a status timer counts time in and which states stop
 * it. After init, setInfoPropertiesValues starts two independent async chains, one for selected
 * states and one for stop states. Each chain loads class titles, then the classes' states, and
 * then formats its field. Formatting maps each class title to its sorted states, merges titles
 * that share an identical state set into one bracketed key, and renders one escaped "titles :
 * states" line per entry, joined with <br>.
 */
package ru.weldalix.metainfoadmin.client.timer.forms.creator;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateWithIndex;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.timer.TimerMessages;
import ru.weldalix.metainfoadmin.client.timer.forms.TimerUtils;

/**
 * Создатель полей отображения параметра таймера относительно статуса.
 * 
 *
 */
public class StatusTimerConditionInfoCreator implements TimerConditionInfoCreator
{
    /**
     * START_GROUP and END_GROUP bracket each class title in the rendered keys. DELIMITER separates
     * merged titles and state titles. COLUMN_DELIMETER and LINE_DELIMITER separate a key from its
     * states and one line from the next.
     */
    private static final char START_GROUP = '[';
    private static final char END_GROUP = ']';
    private static final String DELIMITER = ", ";
    private static final String COLUMN_DELIMETER = " : ";
    private static final String LINE_DELIMITER = "<br>";
    @Inject
    @Named(value = "htmlText")
    private HasProperties.Property<String> selectedState;
    @Inject
    private TimerMessages messages;
    @Inject
    @Named(value = "htmlText")
    HasProperties.Property<String> statesForStop;
    @Inject
    private AdminMetainfoServiceAsync adminMetainfoService;

    /**
     * Set by init. setInfoPropertiesValues reads it without a null check, so init must run first.
     */
    private StatusTimerCondition timerCondition;

    @Inject
    public StatusTimerConditionInfoCreator()
    {
    }

    @Override
    public void addInfoProperties(InfoDisplay display)
    {
        selectedState.setCaption(messages.countTimeInStates());
        display.add(selectedState);
        statesForStop.setCaption(messages.stopTimeInStates());
        display.add(statesForStop);
        ensureDebugId();
    }

    @Override
    public void init(TimerDefinition timerDefinition)
    {
        this.timerCondition = (StatusTimerCondition)timerDefinition.getTimerCondition();
    }

    @Override
    public void setInfoPropertiesValues()
    {
        // One FQN per selected state, so a class with several selected states appears more than
        // once in the request list.
        final List<ClassFqn> fqnsForSelected = Lists.newArrayList(CollectionUtils.transform(
            timerCondition.getSelected(), MetaClassState.FQN_EXTRACTOR));
        adminMetainfoService.getMetaClassesTitle(fqnsForSelected, new BasicCallback<HashMap<ClassFqn, String>>()
        {
            @Override
            protected void handleSuccess(final HashMap<ClassFqn, String> fqnTitles)
            {
                // The call is nested so that both the title map and the state lists are available
                // when formatting. fqnTitles is final so that the inner callback can capture it.
                adminMetainfoService.getStates(fqnsForSelected,
                    new BasicCallback<Map<ClassFqn, ArrayList<FakeState>>>()
                    {
                        @Override
                        protected void handleSuccess(Map<ClassFqn, ArrayList<FakeState>> stateTitles)
                        {
                            selectedState
                                    .setValue(selectedStateToString(timerCondition.getSelected(), fqnTitles,
                                        TimerUtils.convert(stateTitles)));
                        }
                    });
            }
        });

        // This chain runs independently of the first one, so the two fields may be filled in
        // either order.
        final List<ClassFqn> fqnsForStop = Lists.newArrayList(CollectionUtils.transform(
            timerCondition.getStopStates(), MetaClassState.FQN_EXTRACTOR));
        adminMetainfoService.getMetaClassesTitle(fqnsForStop, new BasicCallback<HashMap<ClassFqn, String>>()
        {
            @Override
            protected void handleSuccess(final HashMap<ClassFqn, String> fqnTitles)
            {
                adminMetainfoService.getStates(fqnsForStop,
                    new BasicCallback<Map<ClassFqn, ArrayList<FakeState>>>()
                    {
                        @Override
                        protected void handleSuccess(Map<ClassFqn, ArrayList<FakeState>> stateTitles)
                        {
                            statesForStop.setValue(selectedStateToString(timerCondition.getStopStates(), fqnTitles,
                                TimerUtils.convert(stateTitles)));
                        }
                    });
            }
        });
    }

    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(selectedState, "selectedState");
        DebugIdBuilder.ensureDebugId(statesForStop, "statesForStop");
    }

    /**
     * Группирует мапу типов по одинаковым статусам и возвращает мапу списков типов и статусам.
     */
    private LinkedHashMap<String, TreeSet<FakeStateWithIndex>> groupedTypes2StatesMap(
            TreeMap<String, TreeSet<FakeStateWithIndex>> type2States)
    {
        // Mutates the argument: every processed key is removed, and unmerged titles are
        // re-inserted in bracketed form. Merged groups therefore come first in the result,
        // followed by single titles in sorted order.
        LinkedHashMap<String, TreeSet<FakeStateWithIndex>> result = Maps.newLinkedHashMap();
        ArrayList<String> types = Lists.newArrayList(type2States.keySet());
        // Worked example with A→{s1}, B→{s2}, C→{s1}. At i=0, C matches A, so sb becomes ", [C]"
        // and C is removed; the result gets "[A], [C]"→{s1} and A is removed while i stays 0. B is
        // then alone, so "[B]"→{s2} goes back into the map and i advances.
        for (int i = 0; i < types.size();) {
            StringBuilder sb = new StringBuilder();
            for (int j = i + 1; j < types.size();) {
                // Uses set equality, so two classes match only when their state sets are equal.
                if (type2States.get(types.get(i)).equals(type2States.get(types.get(j)))) {
                    sb.append(DELIMITER).append(START_GROUP).append(types.get(j)).append(END_GROUP);
                    type2States.remove(types.get(j));
                    // j is not advanced after a removal because the next candidate has shifted
                    // into index j.
                    types.remove(j);
                } else {
                    j++;
                }
            }
            if (sb.length() != 0) {
                result.put(START_GROUP + types.get(i) + END_GROUP + sb, type2States.get(types.get(i)));
                // types.remove(i) shifts the next title into index i, so the loop does not
                // increment i here.
                type2States.remove(types.remove(i));
            } else {
                // The bracketed key is inserted into the map, not the list of titles, so the loop
                // never revisits it.
                type2States.put(START_GROUP + types.get(i) + END_GROUP, type2States.get(types.get(i)));
                type2States.remove(types.get(i++));
            }
        }
        // Appends the remaining bracketed single-title entries after the merged groups.
        result.putAll(type2States);
        return result;
    }

    /**
     * The key and the joined state titles are HTML-escaped separately, while the <br> separators
     * stay raw so that the field renders as lines, for example "[A], [C] : s1<br>[B] : s2".
     */
    private String selectedStateToString(ArrayList<MetaClassState> selectedStates,
            final HashMap<ClassFqn, String> typeTitles, HashMap<ClassFqn, HashMap<String, FakeStateWithIndex>> stateTitles)
    {
        return FunctionalIterables
                .make(groupedTypes2StatesMap(type2StatesMap(selectedStates, typeTitles, stateTitles)).entrySet())
                .transform(new Function<Map.Entry<String, TreeSet<FakeStateWithIndex>>, String>()
                {
                    @Override
                    public String apply(Map.Entry<String, TreeSet<FakeStateWithIndex>> entry)
                    {
                        StringBuilder line = new StringBuilder();
                        line.append(SafeHtmlUtils.htmlEscape(entry.getKey())).append(COLUMN_DELIMETER);
                        line.append(SafeHtmlUtils.htmlEscape(FunctionalIterables.make(entry.getValue())
                                .transform(ITitled.TITLE_EXTRACTOR).join(DELIMITER)));
                        return line.toString();
                    }
                }).join(LINE_DELIMITER);
    }

    /**
     * Keys are class titles, so two classes with the same title share one state set. Each set is
     * ordered by the natural ordering of FakeStateWithIndex.
     */
    private TreeMap<String, TreeSet<FakeStateWithIndex>> type2StatesMap(ArrayList<MetaClassState> selectedStates,
            final HashMap<ClassFqn, String> typeTitles, HashMap<ClassFqn, HashMap<String, FakeStateWithIndex>> stateTitles)
    {
        TreeMap<String, TreeSet<FakeStateWithIndex>> type2States = Maps.newTreeMap();
        for (MetaClassState selectedState : selectedStates) {
            String type = typeTitles.get(selectedState.getMetaClass());
            // stateTitles must contain an entry for every class referenced by the selected states;
            // otherwise the chained get throws NullPointerException.
            FakeStateWithIndex state = stateTitles.get(selectedState.getMetaClass()).get(selectedState.getState());
            // An existing set is reused, so several states of one class collect under one title.
            // Putting the same set back is harmless.
            TreeSet<FakeStateWithIndex> states = type2States.containsKey(type)
                                                                              ? type2States.get(type)
                                                                              : Sets.<FakeStateWithIndex> newTreeSet();
            states.add(state);
            type2States.put(type, states);
        }
        return type2States;
    }
}
