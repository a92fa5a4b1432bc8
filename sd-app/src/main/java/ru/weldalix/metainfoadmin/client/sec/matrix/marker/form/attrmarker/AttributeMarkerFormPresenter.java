/*
 * Fills the attribute selection list shared by the add and edit attribute marker dialogs. It takes
 * the current metaclass's attributes and narrows them by marker group. It then sorts them by title
 * and adds each one as an option shown by title, with the attribute code as its value.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.attrmarker;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.AbstractMarkerFormPresenter;

public abstract class AttributeMarkerFormPresenter<F extends ObjectForm> extends AbstractMarkerFormPresenter<AttrMarker, F>
{
    public AttributeMarkerFormPresenter(Context context, SecDomain domain, String markerGrp,
            AttrMarker marker, PropertyDialogDisplay display, EventBus eventBus)
    {
        super(context, domain, markerGrp, marker, display, eventBus);
    }

    @Override
    protected void fillSelect()
    {
        Collection<Attribute> attrs = context.getMetainfo().getAttributes();
        // The editAttrs group offers only attributes that pass the system-editable filter. The
        // viewAttrs group drops any attribute already listed in the domain's alwaysReadable
        // marker. Every other group gets all attributes.
        if("editAttrs".equals(markerGrp))
        {
            attrs = Collections2.filter(attrs, AttributeFilters.systemEditables());
        }
        else if("viewAttrs".equals(markerGrp))
        {
            // The cast assumes the alwaysReadable marker is an AttrMarker whose elements are
            // attribute codes.
            AttrMarker marker = (AttrMarker)domain.getMarker("alwaysReadable");
            attrs = Collections2.filter(attrs, Predicates.not(AttributeFilters.inCodes(marker.getElements())));
        }

        // The filtered collection is a view, so it is copied into a list that can be sorted in
        // place.
        List<Attribute> attrList = Lists.newArrayList(attrs);
        Collections.sort(attrList, CommonUtils.ITITLED_COMPARATOR);
        for(Attribute attr : attrList)
        {
            select.getValueWidget().addItem(attr.getTitle(), attr.getCode());
        }
    }
}
