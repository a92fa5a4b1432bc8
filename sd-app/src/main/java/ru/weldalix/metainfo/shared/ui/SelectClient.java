/*
 * Block where an admin picks a client. It has no child contents, and getChilds is marked
 * XmlTransient, so the empty child list is not mapped to XML.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.Collection;
import java.util.Collections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/** Блок выбора клиента админом */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "SelectClient")
public class SelectClient extends ShowCaptionContent
{
    private static final long serialVersionUID = -1437351184329495726L;

    @XmlTransient
    @Override
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }
}
