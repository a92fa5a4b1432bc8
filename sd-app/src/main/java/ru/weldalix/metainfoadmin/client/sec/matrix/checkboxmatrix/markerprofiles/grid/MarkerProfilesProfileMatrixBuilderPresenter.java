/*
 * Builds the marker-profile matrix with profiles as rows. The rows tree comes from the context's
 * profile tree. Each profile is added as a plain, non-group row under its parent's code and
 * labelled with the profile title.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.MarkersProfilesDisplay;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseNotGroupRowBuilder;

/**
 * Построитель профили маркеры для строки-профиль
 */
public class MarkerProfilesProfileMatrixBuilderPresenter
        extends MarkerProfilesMatrixBuilderPresenter<Profile>
{
    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    @Inject
    public MarkerProfilesProfileMatrixBuilderPresenter(EventBus eventBus,
            @Assisted MarkersProfilesDisplay display, @Assisted Context context)
    {
        super(eventBus, display, context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Protected methods

    @Override
    protected void addRow(HasCodeAndTitle rowItem)
    {
        AccessMatrixBaseNotGroupRowBuilder rowBuilder = getDisplay().createRowBuilder();
        // start opens the row with its own code and its parent's code, and finish then closes it
        // with the visible title.
        rowBuilder.start(rowItem.getCode(), getParentCode(rowItem));
        rowBuilder.finish(rowItem.getTitle());
    }

    @Override
    protected TreeReflector<HasCodeAndTitle> createRowsTree()
    {
        return accessMatrixContext.createProfileTree();
    }
}
