/*
 * Presents simple mass problems as a single multi-selection list of available mass problems, taken
 * from the injected provider when the presenter binds. Unlike the complex variant, it uses the
 * simple-form list resource, adds no paging feature and binds the list without a title block.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.simple;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.metainfo.client.ui.MassProblemsMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsPrsContentPresenterImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsPrsDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsSimple;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Prs-представление простых массовых проблем
 */
public class MassProblemsSimplePrsPresenter
        extends MassProblemsPrsContentPresenterImpl<MassProblemsSimple>
{
    /**
     * Конструктор.
     */
    @Inject
    public MassProblemsSimplePrsPresenter(MassProblemsPrsDisplay<MassProblemsSimple> display, EventBus eventBus)
    {
        super(display, eventBus, "massProblemsSimple");

    }

    /** {@inheritDoc} */
    @Override
    protected void onBind()
    {
        // The parent binding runs first. The list presenter is taken from the provider only here,
        // so availableMassProblems stays null until binding.
        super.onBind();

        availableMassProblems = advListPresenterProvider.get();
        CustomList resource = buildCustomList("forMassFormSimple");
        // Passes null for the title, since this presenter holds no BlockTitle for the list.
        bindListPresenter(availableMassProblems, null, resource);
    }

    @Inject
    @Named("multiSelectionList")
    private Provider<ListPresenter<CustomList, UIContext, AdvList, ObjectListPassive>> advListPresenterProvider;
    @Inject
    MassProblemsMessages messages;
    ListPresenter<CustomList, UIContext, AdvList, ObjectListPassive> availableMassProblems;
}
