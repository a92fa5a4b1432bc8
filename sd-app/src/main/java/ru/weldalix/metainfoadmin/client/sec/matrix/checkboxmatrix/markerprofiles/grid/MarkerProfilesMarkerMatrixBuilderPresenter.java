/*
 * Specializes the generic marker-profile matrix builder for Marker rows. Filling, value reflection
 * and row preparation all come from the base class. The display and context are supplied per
 * instance through assisted injection, and the event bus comes from the injector.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.MarkersProfilesDisplay;

/**
 * Построитель матрицы Маркер - Профиль. Значения на строках - маркеры.
 */
public class MarkerProfilesMarkerMatrixBuilderPresenter
        extends MarkerProfilesMatrixBuilderPresenter<Marker>
{
    @Inject
    public MarkerProfilesMarkerMatrixBuilderPresenter(EventBus eventBus,
            @Assisted MarkersProfilesDisplay display, @Assisted Context context)
    {
        super(eventBus, display, context);
    }
}
