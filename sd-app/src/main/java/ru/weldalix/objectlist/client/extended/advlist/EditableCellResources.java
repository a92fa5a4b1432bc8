/*
 * Client bundle that provides the editable-cell CSS from editable_cell.css as EditableCellCss.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface EditableCellResources extends ClientBundle
{

    @Source("editable_cell.css")
    EditableCellCss css();
}
