/*
 * Holds the state of the move form. It passes the parent context's metainfo, the content, the
 * objects and an optional destination title to the shared select-parent context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.move;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormContext;
import ru.weldalix.metainfo.shared.ui.Content;

/** Контекст формы переноса */
public class MoveFormContext extends SelectParentFormContext
{
    @Inject
    public MoveFormContext(@Assisted Content parentContent, @Assisted DynaContext parentContext, @Assisted Set<DtObject> dtObjects, @Assisted @Nullable String destinationTitle)
    {
        // Takes the metainfo from the parent context, so the form describes the same class as the
        // screen it was opened from. The destination title may be null.
        super(parentContext.getMetainfo(), parentContent, parentContext, dtObjects, destinationTitle);
    }

}
