/*
 * Edit-mode refresh delegate for transitional. It adds no code of its own, reusing
 * DefaultItemFormIsNotFolderRefreshDelegate for the checkbox and satisfying the interface for
 * ObjectFormEdit.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;

public class TimeZoneItemFormTransitionalPropertyRefreshDelegateEditImpl
        extends DefaultItemFormIsNotFolderRefreshDelegate<Boolean, BooleanCheckBoxProperty>
        implements TimeZoneItemFormTransitionalPropertyRefreshDelegate<ObjectFormEdit>
{

}
