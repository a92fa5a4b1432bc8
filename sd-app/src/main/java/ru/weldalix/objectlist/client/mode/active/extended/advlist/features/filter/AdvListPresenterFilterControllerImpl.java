/*
 * Drives the list filter of an advanced list through two lazily created presenters: a full editing
 * form, and a minimized summary with change and reset links. It keeps three filters: the one in
 * settings that the list is loaded with, a working copy in settingsCopy that the presenters are
 * given, and a snapshot in prevSavedSettings that cancel restores. Events on the local bus move
 * data between them: apply minimizes the working copy and clones it into settings, cancel clones
 * the snapshot back into both, and reset empties all three. After such changes it fires
 * RefreshContentEvent so the content reloads, and the applied flag decides which of the two forms
 * onShow reveals.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterMinimizedPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterPresenter;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Контроллер фильтра списка для режима списка
 */
public class AdvListPresenterFilterControllerImpl<R extends ObjectListContext>
        extends AdvListPresenterControllerImpl<R>
        implements AdvlistSettingsHasChangedEventHandler,
                   ResetAdvlistSettingsEventHandler,
                   SwitchVisibleListFilterEventHandler,
                   AdvListFilterApplyAndHideEventHandler,
                   AdvListFilterApplyEventHandler,
                   AdvListFilterCancelEventHandler,
                   AdvListFilterResetEventHandler
{
    @Inject
    private AdvListFilterUtils filterUtils;
    @Inject
    private Provider<ListFilterPresenter<R>> listFilterPresenterProvider;
    @Inject
    private Provider<ListFilterMinimizedPresenter> listFilterMinPresenterProvider;

    // открывает полную форму фильтра вместо свернутой
    class ChangeFilterClickHandler implements ClickHandler
    {
        /**
         * Clearing the flag means a cancel from the form just opened fires no reload unless an
         * apply happens in between.
         */
        @Override
        public void onClick(ClickEvent event)
        {
            advlistWasRefreshed = false;
            getListFilterPresenter().revealDisplay();
            getListFilterMinimizedPresenter().hideDisplay();
        }
    }

    /**
     * Сбрасывает фильтр и открывает его полную форму
     */
    class ResetFilterClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The reset event comes back to onAdvListFilterReset of this controller, registered in
            // bind, which empties all three filters before the full form is shown.
            localEventBus.fireEvent(new AdvListFilterResetEvent());
            getListFilterPresenter().revealDisplay();
            getListFilterMinimizedPresenter().hideDisplay();
        }
    }

    /**
     * Created together with the minimized presenter on first use by either getter; until then it
     * is null, which updatePresenters checks.
     */
    ListFilterPresenter<R> listFilterPresenter = null;

    ListFilterMinimizedPresenter listFilterMinimizedPresenter = null;

    /**
     * Working copy of the filter; both presenters are initialized with its filter object, and the
     * apply handlers minimize and copy that same object.
     */
    AdvlistSettingsClient settingsCopy = new AdvlistSettingsClient();

    /**
     * Snapshot that cancel restores; it is set again on bind, on apply-and-hide and on a settings
     * change, and reset empties it.
     */
    AdvlistSettingsClient prevSavedSettings = new AdvlistSettingsClient();

    /**
     * Chooses which form onShow reveals: the minimized summary when true, the full form when
     * false.
     */
    boolean applied = false;

    /**
     * True once an apply has pushed a filter into settings; cancel then fires a refresh so the
     * list reloads with the restored filter.
     */
    boolean advlistWasRefreshed = false;

    /**
     * Filled by minimizeListFilter in updateOriginalListFilter and passed to
     * removeSelectedElements so the form drops the same elements.
     */
    private final List<ListFilterAndElement> removedAndElements = Lists.newLinkedList();

    private final List<ListFilterOrElement<?>> removedOrElements = Lists.newLinkedList();
    // после инициализации компонентов фильтра сделать видимым
    boolean needSwitchVisibility = false;

    @Override
    public void bind()
    {
        super.bind();
        // Both the working copy and the snapshot start as clones of the filter currently in
        // settings.
        settingsCopy.setListFilter(filterUtils
                .cloneListFilter(settings.get().getListFilter()));
        prevSavedSettings.setListFilter(filterUtils
                .cloneListFilter(settings.get().getListFilter()));
        // The controller handles all seven event types itself, so firing one of them on
        // localEventBus, as the reset link does, calls back into this class.
        hrs.add(localEventBus.addHandler(ResetAdvlistSettingsEvent.getType(), this));
        hrs.add(localEventBus.addHandler(AdvlistSettingsHasChangedEvent.getType(), this));
        hrs.add(localEventBus.addHandler(SwitchVisibleListFilterEvent.getType(), this));
        hrs.add(localEventBus.addHandler(AdvListFilterApplyAndHideEvent.getType(), this));
        hrs.add(localEventBus.addHandler(AdvListFilterApplyEvent.getType(), this));
        hrs.add(localEventBus.addHandler(AdvListFilterCancelEvent.getType(), this));
        hrs.add(localEventBus.addHandler(AdvListFilterResetEvent.getType(), this));
    }

    @Override
    public void onAdvListFilterCancel(AdvListFilterCancelEvent event)
    {
        // usePrevListFilter
        settingsCopy.setListFilter(filterUtils
                .cloneListFilter(prevSavedSettings.getListFilter()));
        settings.get().setListFilter(filterUtils
                .cloneListFilter(prevSavedSettings.getListFilter()));
        // setListFilter has replaced the working copy's filter object, so resetSettings either
        // re-inits the presenters on it through resetAdvlistContents or pushes it into settings.
        resetSettings();
        getListFilterPresenter().hideDisplay();
        getListFilterMinimizedPresenter().revealDisplay();
        // Only an earlier apply changed what the list shows, so only then is a reload needed to
        // bring back the restored filter.
        if (advlistWasRefreshed)
        {
            localEventBus.fireEvent(new RefreshContentEvent(content));
        }
        advlistWasRefreshed = false;
    }

    @Override
    public void onAdvListFilterReset(AdvListFilterResetEvent event)
    {
        applied = false;
        advlistWasRefreshed = false;
        // Each inner OR list is emptied as well as the outer list, so a holder of one of these AND
        // element objects finds it empty too.
        for (ListFilterAndElement andElement : settingsCopy.getListFilter().getElements())
        {
            andElement.getElements().clear();
        }
        settingsCopy.getListFilter().getElements().clear();
        for (ListFilterAndElement andElement : settings.get().getListFilter().getElements())
        {
            andElement.getElements().clear();
        }
        settings.get().getListFilter().getElements().clear();
        for (ListFilterAndElement andElement : prevSavedSettings.getListFilter().getElements())
        {
            andElement.getElements().clear();
        }
        prevSavedSettings.getListFilter().getElements().clear();
        getListFilterPresenter().resetContents();
        getListFilterPresenter().refreshDisplay();
        getListFilterMinimizedPresenter().refreshDisplay();
        getListFilterMinimizedPresenter().refreshDisplay();
        // The list reloads with the now empty filter, and the list state is saved.
        localEventBus.fireEvent(new RefreshContentEvent(content));
        localEventBus.fireEvent(new SaveListStatusEvent(true));
    }

    @Override
    public void onAdvlistSettingsChanged(AdvlistSettingsHasChangedEvent event)
    {
        // updatePresenters re-clones settings into the working copy, so a changed setting discards
        // edits that were not applied.
        updatePresenters();
        // The filter panel is brought into view only when the change is marked modified, the panel
        // is hidden and the new filter has conditions.
        if (event.isModified() && !visible && !settings.get().isListFilterEmpty())
        {
            switchVisibility();
        }
    }

    @Override
    public void onApplyAndHideListFilter(AdvListFilterApplyAndHideEvent event)
    {
        // Invalid input keeps the full form open with nothing applied.
        if (!getListFilterPresenter().validate())
        {
            return;
        }
        // Minimizes the working copy, clones it into settings and fires a refresh, filling
        // removedAndElements and removedOrElements along the way.
        updateOriginalListFilter();
        // The snapshot takes the minimized filter, so a later cancel returns to this state.
        prevSavedSettings.setListFilter(filterUtils
                .cloneListFilter(settingsCopy.getListFilter()));
        // Read after minimization, so a filter that minimizes to zero AND elements leaves applied
        // false and onShow opens the full form again.
        int sizeAfterMinimization = settingsCopy.getListFilter().getElements().size();
        // Hands the elements that minimization dropped to the form so its display matches the
        // minimized filter.
        getListFilterPresenter().removeSelectedElements(removedAndElements, removedOrElements);
        getListFilterPresenter().refreshDisplay();
        getListFilterPresenter().hideDisplay();
        getListFilterMinimizedPresenter().refreshDisplay();
        getListFilterMinimizedPresenter().revealDisplay();

        applied = sizeAfterMinimization > 0;
        advlistWasRefreshed = true;
        localEventBus.fireEvent(new SaveListStatusEvent(true));
    }

    @Override
    public void onApplyListFilter(AdvListFilterApplyEvent event)
    {
        if (!getListFilterPresenter().validate())
        {
            return;
        }
        updateOriginalListFilter();
        applied = true;
        // The snapshot is not updated here, so a cancel after this apply restores the filter from
        // before it and, because this flag is set, reloads the list.
        advlistWasRefreshed = true;
        localEventBus.fireEvent(new RefreshContentEvent(content));
        localEventBus.fireEvent(new SaveListStatusEvent(true));
    }

    @Override
    public void onResetAdvlistSettings()
    {
        // Re-clones settings into the working copy and the snapshot; clearing the flag means a
        // cancel afterwards fires no reload.
        updatePresenters();
        advlistWasRefreshed = false;
    }

    @Override
    public void onSwitchListFilterVisible()
    {
        switchVisibility();
    }

    @Override
    public void refresh()
    {
        // Either getter creates both presenters on its first call, so a refresh before any other
        // use also builds them.
        getListFilterMinimizedPresenter().refreshDisplay();
        getListFilterPresenter().refreshDisplay();
    }

    @Override
    protected void onHide()
    {
        getListFilterPresenter().hideDisplay();
        getListFilterMinimizedPresenter().hideDisplay();
    }

    @Override
    protected void onShow()
    {
        // Example: after apply-and-hide leaves two conditions, applied is true and the summary is
        // shown; after a reset, applied is false and the empty full form is shown.
        if (applied)
        {
            getListFilterMinimizedPresenter().refreshDisplay();
            getListFilterMinimizedPresenter().revealDisplay();
            getListFilterPresenter().hideDisplay();
        }
        else
        {
            getListFilterPresenter().refreshDisplay();
            getListFilterPresenter().revealDisplay();
            getListFilterMinimizedPresenter().hideDisplay();
        }
    }

    /**
     * Expects listFilterPresenter to have just been set by initPresenters; the display is added to
     * featureContainer hidden, and the caller decides what to reveal.
     */
    void bindListFilter()
    {
        listFilterPresenter.init(settingsCopy.getListFilter(), context);
        listFilterPresenter.bind();
        featureContainer.add(listFilterPresenter.getDisplay());
        listFilterPresenter.hideDisplay();
    }

    /**
     * Wires the summary's change link to open the full form and its reset link to fire
     * AdvListFilterResetEvent, then binds it and adds it hidden.
     */
    void bindListFilterMinimized()
    {
        listFilterMinimizedPresenter.init(settingsCopy.getListFilter(), context);
        listFilterMinimizedPresenter.getDisplay().getChangeAnchor()
                .addClickHandler(new ChangeFilterClickHandler());
        listFilterMinimizedPresenter.getDisplay().getResetAnchor()
                .addClickHandler(new ResetFilterClickHandler());
        listFilterMinimizedPresenter.bind();
        featureContainer.add(listFilterMinimizedPresenter.getDisplay());
        listFilterMinimizedPresenter.hideDisplay();
    }

    /**
     * Returns false, which makes both callers do nothing, when there is no mode, no working
     * filter, no attribute codes in the mode or no AND elements.
     */
    private boolean checkSettingsCopyNotNull()
    {
        ObjectListActive mode = getMode();
        if (mode == null ||
            settingsCopy == null ||
            settingsCopy.getListFilter() == null)
        {
            return false;
        }
        List<ListFilterAndElement> andElements = settingsCopy.getListFilter().getElements();
        if (CollectionUtils.isEmpty(mode.getAttributeCodes())
            || CollectionUtils.isEmpty(andElements))
        {
            return false;
        }
        return true;
    }

    /**
     * A null field triggers initPresenters, which creates both presenters at once.
     */
    private ListFilterMinimizedPresenter getListFilterMinimizedPresenter()
    {
        if (listFilterMinimizedPresenter != null)
        {
            return listFilterMinimizedPresenter;
        }
        initPresenters();
        return listFilterMinimizedPresenter;
    }

    private ListFilterPresenter<R> getListFilterPresenter()
    {
        if (listFilterPresenter != null)
        {
            return listFilterPresenter;
        }
        initPresenters();
        return listFilterPresenter;
    }

    /**
     * Order matters: bindListFilter reads listFilterPresenter, so it runs only after the provider
     * has filled that field, and the same holds for the minimized pair; switchVisibility runs
     * last, once both displays exist.
     */
    private void initPresenters()
    {
        listFilterPresenter = listFilterPresenterProvider.get();
        bindListFilter();
        listFilterMinimizedPresenter = listFilterMinPresenterProvider.get();
        bindListFilterMinimized();
        if (needSwitchVisibility)
        {
            switchVisibility();
        }
    }

    /**
     * Returns true when an OR element names an attribute code that is not among the mode's
     * attribute codes; empty codes are not counted as absent. AND elements are checked in order,
     * and an empty OR list stops the scan with false. Example with mode codes [a, b]: [[a], [c]]
     * gives true at c, while [[], [c]] gives false.
     */
    private boolean isAttributeAbsent()
    {
        if (!checkSettingsCopyNotNull())
        {
            return false;
        }
        ObjectListActive mode = getMode();
        List<String> attributes = mode.getAttributeCodes();
        List<ListFilterAndElement> andElements = settingsCopy.getListFilter().getElements();

        boolean result = false;
        for (ListFilterAndElement andElement : andElements)
        {
            List<ListFilterOrElement<?>> orElements = andElement.getElements();
            if (CollectionUtils.isEmpty(orElements))
            {
                return false;
            }
            Iterator<ListFilterOrElement<?>> iter = orElements.iterator();
            // The update clause runs after each body, so result is computed from the code just
            // read, and the loop stops at the first absent code.
            for (String attributeCode;
                 !result && iter.hasNext();
                 result = StringUtilities.isNotEmpty(attributeCode)
                          ? !attributes.contains(attributeCode)
                          : false)
            {
                attributeCode = iter.next().getProperty("attributeFqn");
            }

            if (result)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from the working copy every null or empty AND element and every OR element whose
     * code is blank or not among the mode's codes, then drops AND elements left empty. Example
     * with mode codes [a]: [[a, x], [y]] becomes [[a]].
     */
    private void purgeFilterElements()
    {
        if (!checkSettingsCopyNotNull())
        {
            return;
        }
        ObjectListActive mode = getMode();
        List<String> attributes = mode.getAttributeCodes();
        List<ListFilterAndElement> andElements = settingsCopy.getListFilter().getElements();

        // Iterator removal lets elements be dropped while the list is being walked.
        Iterator<ListFilterAndElement> andElementIter = andElements.listIterator();
        while (andElementIter.hasNext())
        {
            ListFilterAndElement andElement = andElementIter.next();
            if (andElement == null)
            {
                andElementIter.remove();
                continue;
            }
            List<ListFilterOrElement<?>> orElements = andElement.getElements();
            if (CollectionUtils.isEmpty(orElements))
            {
                andElementIter.remove();
                continue;
            }
            Iterator<ListFilterOrElement<?>> iter = orElements.listIterator();
            while (iter.hasNext())
            {
                String attributeCode = iter.next().getProperty("attributeFqn");

                if (StringUtilities.isEmptyTrim(attributeCode)
                    || !attributes.contains(attributeCode))
                {
                    iter.remove();
                }
            }
            if (CollectionUtils.isEmpty(andElement.getElements()))
            {
                andElementIter.remove();
            }
        }
    }

    /**
     * Re-inits both presenters on the working copy's current filter object, which setListFilter
     * may have replaced, then redraws them.
     */
    private void resetAdvlistContents()
    {
        getListFilterPresenter().init(settingsCopy.getListFilter(), context);
        getListFilterPresenter().resetContents();
        getListFilterPresenter().refreshDisplay();
        getListFilterMinimizedPresenter().init(settingsCopy.getListFilter(), context);
        getListFilterMinimizedPresenter().refreshDisplay();
    }

    /**
     * Picks a path by the working copy's AND element count n. If n is 1 and an attribute is absent
     * from the mode, the filter is minimized and pushed into settings. If n is 0, the presenters
     * are only redrawn. Otherwise unknown attributes are purged, then the presenters are redrawn.
     * Example: n = 3 purges, and n = 1 with all codes known also purges.
     */
    private void resetSettings()
    {
        int filterElementsAmount = settingsCopy.getListFilter().getElements().size();
        if (filterElementsAmount == 1 && isAttributeAbsent())
        {
            updateOriginalListFilter();
        }
        else if (filterElementsAmount <= 1
                 && (filterElementsAmount != 1 || isAttributeAbsent()))
        {
            resetAdvlistContents();
        }
        else // иначе пробуем зачистить элементы фильтра
        {
            purgeFilterElements();
            resetAdvlistContents();
        }
    }

    /**
     * The removed lists are cleared first so they hold only what this minimization drops; settings
     * then gets a clone of the minimized working copy, and the list reloads.
     */
    private void updateOriginalListFilter()
    {
        removedAndElements.clear();
        removedOrElements.clear();
        // removedAndElements and removedOrElements expected to be filled after minimization
        filterUtils.minimizeListFilter(removedAndElements,
                removedOrElements,
                settingsCopy.getListFilter());
        settings.get().setListFilter(filterUtils
                .cloneListFilter(settingsCopy.getListFilter()));
        localEventBus.fireEvent(new RefreshContentEvent(content));
    }

    /**
     * This only ever sets applied to true, so an empty filter leaves it as it was. resetSettings
     * is skipped until a presenter exists, because its redraw path goes through the lazy getters
     * and would create them.
     */
    private void updatePresenters()
    {
        settingsCopy.setListFilter(filterUtils
                .cloneListFilter(settings.get().getListFilter()));
        prevSavedSettings.setListFilter(filterUtils
                .cloneListFilter(settings.get().getListFilter()));
        if (settingsCopy.getListFilter().getElements().size() > 0)
            applied = true;
        if (listFilterPresenter != null || listFilterMinimizedPresenter != null)
            resetSettings();
    }
}
