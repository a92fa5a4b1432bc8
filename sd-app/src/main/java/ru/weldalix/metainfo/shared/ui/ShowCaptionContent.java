/*
 * Base block for contents with a localized caption and a flag for showing it, which defaults to
 * false. The block has no child contents. XmlSeeAlso makes JAXB aware of the three subclasses, so
 * they can be bound wherever this type appears.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Блок с настройкой отображения заголовка
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ShowCaptionContent")
@XmlSeeAlso({SelectScCase.class, SelectParent.class, SelectClient.class})
public class ShowCaptionContent extends FlowContent implements ShowCaptionOwner
{
    protected ArrayList<LocalizedString> caption;
    protected boolean showCaption = false;

    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        // Created on first read, so the caption list is never null and callers can add localized
        // strings straight to it.
        if (caption == null)
        {
            caption = new ArrayList<LocalizedString>();
        }
        return caption;
    }

    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isShowCaption()
    {
        return this.showCaption;
    }

    @Override
    public void setShowCaption(boolean value)
    {
        this.showCaption = value;
    }
}
