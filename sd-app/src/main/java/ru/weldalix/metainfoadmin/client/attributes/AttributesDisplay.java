/*
 * Display for a class's or case's attribute block, with a settable title and edit mode.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfoadmin.client.common.content.HasEditable;

public interface AttributesDisplay extends Display, HasEditable, TitledAttributeList
{
    void setAttributesBlockTitle(String title);
}
