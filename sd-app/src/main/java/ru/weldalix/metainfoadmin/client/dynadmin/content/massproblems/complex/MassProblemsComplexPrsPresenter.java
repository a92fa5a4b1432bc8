/*
 * Presents complex mass problems as two multi-selection lists, each taken from the injected
 * provider during binding: one for mass problems already connected and one for those still
 * available. Both lists are built from the same list resource name and differ only in paging. The
 * connected list has its pager hidden, while the available list gets the paging feature added to
 * its resource. Each list is bound together with a fixed block title whose text comes from the
 * messages bundle.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.complex;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsComplex;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsPrsContentPresenterImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsPrsDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsPrsMessages;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Prs-представление сложных массовых проблем
 */
public class MassProblemsComplexPrsPresenter
        extends MassProblemsPrsContentPresenterImpl<MassProblemsComplex>
{
    /**
     * Конструктор.
     */
    @Inject
    public MassProblemsComplexPrsPresenter(MassProblemsPrsDisplay<MassProblemsComplex> display, EventBus eventBus)
    {
        super(display, eventBus, "massProblemsComplex");

    }

    /** {@inheritDoc} */
    @Override
    protected void onBind()
    {
        // The parent binding runs first. The fields used below are injected after construction, so
        // this method depends on injection having finished.
        super.onBind();

        // Отключаем пейджер для подключенной массы проблем
        connectedMassProblems = advListPresenterProvider.get();
        connectedMassProblems.getListComponents().getPager().setVisible(false);
        CustomList resource = buildCustomList("forMassForm");
        // Disabling the title and hiding its arrow leave the header as a plain, non-interactive
        // caption.
        connectedMassProblemsTitle.setEnabled(false);
        connectedMassProblemsTitle.setArrowVisible(false);
        connectedMassProblemsTitle.setText(messages.massProblem());
        bindListPresenter(connectedMassProblems, connectedMassProblemsTitle, resource);

        availableMassProblems = advListPresenterProvider.get();
        CustomList resource1 = buildCustomList("forMassForm");
        resource1.getFeatures().add("paging"); //добавляем фичу для включения пейджера
        availableMassProblemsTitle.setEnabled(false);
        availableMassProblemsTitle.setArrowVisible(false);
        availableMassProblemsTitle.setText(messages.availableMassProblems());
        bindListPresenter(availableMassProblems, availableMassProblemsTitle, resource1);
    }

    @Inject
    MassProblemsPrsMessages messages;
    @Inject
    BlockTitle connectedMassProblemsTitle;
    @Inject
    BlockTitle availableMassProblemsTitle;

    /**
     * The provider is called once per list in onBind, and the results are kept in the two fields
     * below.
     */
    @Inject
    @Named("multiSelectionList")
    private Provider<ListPresenter<CustomList, UIContext, AdvList, ObjectListPassive>> advListPresenterProvider;
    ListPresenter<CustomList, UIContext, AdvList, ObjectListPassive> connectedMassProblems;
    ListPresenter<CustomList, UIContext, AdvList, ObjectListPassive> availableMassProblems;
}
