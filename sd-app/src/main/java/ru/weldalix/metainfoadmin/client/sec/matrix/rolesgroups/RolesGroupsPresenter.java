/*
 * Shared presenter logic for flat matrices whose columns are one kind of code-and-title item and
 * whose filter list holds the other. Subclasses fill the filter and the builder's column values,
 * and changing the filter refills the matrix. Clicking a cell in a marker row opens the profiles
 * popup, which lists each profile selected for that column and filter value with its effective
 * flag, script state and enabled state. Popup selections and edited scripts come back through
 * events tagged with this presenter as parent. oldFilterValue keeps the chosen filter across a
 * refresh or a reset to parent data.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups;

import com.google.common.base.Predicates;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix.Key;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.CellActionHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixBasePresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.ScriptEditedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid.RolesGroupsMatrixBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup.ProfileSelectedInPopupEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup.ProfileSelectedInPopupHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup.ProfilesPopupPresenter;

/**
 * Базовый класс для работы с плоскими матрицами доступов, сюда относятся: матрицы доступа ролей и групп.
 */
public abstract class RolesGroupsPresenter<T extends HasCode & ITitled, C extends HasCode & ITitled>
    extends AccessMatrixBasePresenter<Marker, RolesGroupsDisplay>
    implements ProfileSelectedInPopupHandler
{
    /**
     * Popup presenter, bound in onBind and unbound in onUnbind together with this presenter.
     */
    @Inject
    ProfilesPopupPresenter profilesPopupPresenter;

    /**
     * Filter value captured before a refresh or a reset to parent data and restored in
     * onRefreshDisplay. While it is null, the select list is left as it is.
     */
    private String oldFilterValue;

    protected RolesGroupsPresenter(RolesGroupsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProfileSelectedInPopup(ProfileSelectedInPopupEvent event)
    {
        // Events from a popup opened by another matrix presenter are ignored; onInfoPopup sets
        // this presenter as the popup's parent.
        if (event.getParentPresenter() != this)
        {
            return;
        }

        // The flag chosen in the popup for that profile and marker is written through the builder.
        matrixBuilder.reflectValue(new Key(event.getProfileCode(), event.getMarkerCode()), event.getValue());
    }

    @Override
    public void onScriptEdited(ScriptEditedEvent event)
    {
        if (event.getParentPresenter() != this)
        {
            return;
        }

        super.onScriptEdited(event);

        // The popup's script indicator is updated for the edited key before the matrix cells are
        // recalculated.
        profilesPopupPresenter.setHasScript(event.getKey().columnCode, accessMatrixContext.hasScript(event.getKey()));

        // Every column's cell in the edited row is recomputed from the profiles selected for that
        // column and the current filter value, using calculateValue and calculateHasScript.
        for (HasCodeAndTitle columnValue : ((RolesGroupsMatrixBuilderPresenter)matrixBuilder).getColumnValues())
        {
            Collection<? extends Profile> profiles = accessMatrixContext.selectProfiles(
                columnValue.getCode(),
                getDisplay().getSelectList().getValue());

            AccessMatrix.Key key = new AccessMatrix.Key(columnValue.getCode(), event.getKey().rowCode);

            getDisplay().setValue(key, accessMatrixContext.calculateValue(event.getKey().rowCode, profiles));
            getDisplay().setHasScript(key, accessMatrixContext.calculateHasScript(event.getKey().rowCode, profiles));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        // Saved here so that onRefreshDisplay can restore the same filter value after the matrix
        // is rebuilt.
        this.oldFilterValue = getDisplay().getSelectList().getValue();

        super.refreshDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindHandlers()
    {
        super.bindHandlers();

        // Changing the filter refills the existing matrix without preparing it again.
        registerHandler(getDisplay().getSelectList().addValueChangeHandler(new ValueChangeHandler()
        {
            @Override
            public void onValueChange(ValueChangeEvent event)
            {
                matrixBuilder.fillMatrix();
            }
        }));

        getDisplay().setCellClickHandler(new CellActionHandler()
        {
            @Override
            public void onCellAction(Key key)
            {
                // Only cells in marker rows open the popup; clicks on other rows do nothing.
                if (accessMatrixContext.isMarkerCode(key.rowCode))
                {
                    onInfoPopup(key);
                }
            }
        });

        // The cast selects the ProfileSelectedInPopupHandler type for registration.
        registerHandler(eventBus.addHandler(ProfileSelectedInPopupEvent.getType(), (ProfileSelectedInPopupHandler)this));

        // Script clicks inside the popup are forwarded to editScript with the popup cell's key.
        profilesPopupPresenter.setScriptClickHandler(new CellActionHandler()
        {
            @Override
            public void onCellAction(Key key)
            {
                editScript(key);
            }
        });
    }

    protected void fillSelectFilter(Collection<C> filterValues)
    {
        IStringSelectList<?> sl = getDisplay().getSelectList();
        // Items from any earlier domain are removed first. Each new item shows the title and
        // carries the code as its value.
        sl.clear();
        for (C filterValue : filterValues)
        {
            sl.addItem(filterValue.getTitle(), filterValue.getCode());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        profilesPopupPresenter.bind();
        super.onBind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRefreshDisplay()
    {
        super.onRefreshDisplay();

        // prepareMatrix runs before the filter is restored and fillMatrix runs after it, so the
        // cells are filled for the restored filter value.
        matrixBuilder.prepareMatrix();

        if (oldFilterValue != null)
        {
            getDisplay().getSelectList().setValue(oldFilterValue);
        }

        matrixBuilder.fillMatrix();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        profilesPopupPresenter.unbind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void resetToParentData()
    {
        this.oldFilterValue = getDisplay().getSelectList().getValue();
        super.resetToParentData();
    }

    private void onInfoPopup(Key key)
    {
        // The popup is reset and pointed at the clicked marker and at this presenter before any
        // rows are added.
        profilesPopupPresenter.clean();
        profilesPopupPresenter.setMarkerCode(key.rowCode);
        profilesPopupPresenter.setParentPresenter(this);

        // The marker whose code equals the row code; it is passed to isEnabled for each profile.
        Marker marker = FunctionalIterables
            .make(accessMatrixContext.getDomain().getMarkers())
            .find(Predicates.compose(Predicates.equalTo(key.rowCode), HasCode.CODE_EXTRACTOR));

        Map<Key, Boolean> parentData = accessMatrixContext.getDomain().getAccessMatrix().getParentData();

        Collection<? extends Profile> profiles = accessMatrixContext.selectProfiles(
            key.columnCode,
            getDisplay().getSelectList().getValue());

        // When no profiles are selected, a message is shown instead of rows, but the popup still
        // opens.
        if (profiles.isEmpty())
        {
            profilesPopupPresenter.getDisplay().showMessage(messages.hasNoProfiles());
        }
        else
        {
            for (Profile profile : profiles)
            {
                Key key2 = new Key(profile.getCode(), key.rowCode);

                Boolean v = accessMatrixContext.getValues().get(key2);

                // The presenter's own value wins, parent data is the fallback, and a value missing
                // from both counts as false. For example, with no own entry and true in parent
                // data the row shows true; with neither, it shows false.
                v = v == null
                    ? parentData.get(key2)
                    : v;

                profilesPopupPresenter.addRowInfo(
                    profile.getCode(),
                    profile.getTitle(),
                    v != null && v.booleanValue(),
                    accessMatrixContext.hasScript(key2),
                    accessMatrixContext.isEnabled(profile, marker));
            }
        }

        getDisplay().showPopup(key, profilesPopupPresenter.getDisplay());
    }
}
