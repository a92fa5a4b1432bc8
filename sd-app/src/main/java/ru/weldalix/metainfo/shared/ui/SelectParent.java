/*
 * Organization-selection block with a caption setting. IS_SELECT_PARENT is a Guava predicate that
 * matches flow contents that are SelectParent instances, subclasses included.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Блок выбора организации */
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "SelectParent")
public class SelectParent extends ShowCaptionContent
{
    public static final Predicate<FlowContent> IS_SELECT_PARENT = new Predicate<FlowContent>()
    {
        @Override
        public boolean apply(FlowContent content)
        {
            return content instanceof SelectParent;
        }
    };
}
