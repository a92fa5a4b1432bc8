/*
 * A tab of a view form. It holds a localized caption, one Layout as its only child in the content
 * tree, and an "additional" flag. The flag is written as an XML attribute, while the caption and
 * layout are written as elements in that order.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.ITab;

/**
 * Вкладка в форме просмотра
 * Пример XML:
 * <Tab additional="false">
 * <caption><![CDATA[Общие]]></caption>
 * <Layout>
 * </Layout>
 * </Tab>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Tab", propOrder = {
        "caption", "layout"
})
public class Tab extends Content implements IsSerializable, ITab
{

    protected ArrayList<LocalizedString> caption;
    // May be null. getChilds then returns an empty collection.
    protected Layout layout;
    protected boolean additional;

    // Reads the field directly, so it shows whether a caption list exists yet. getCaption, by
    // contrast, always creates one, so calling it first makes this return false.
    public boolean captionIsNull()
    {
        return caption == null;
    }

    @Override
    @XmlElement(required = true)
    @Nonnull
    public List<LocalizedString> getCaption()
    {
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
        // Arrays.asList wraps the layout in a one-item list, and the filter drops it when it is
        // null, so the result has zero or one item. The layout is captured when this is called, so
        // a later setLayout does not change a collection already returned.
        return Collections2.filter(Arrays.asList(getLayout()), Predicates.notNull());
    }

    @XmlElement(required = true)
    public Layout getLayout()
    {
        return this.layout;
    }

    /** Признак объединения разных вкладок в одну в рамках одного класса */
    @XmlAttribute(required = true)
    public boolean isAdditional()
    {
        return additional;
    }

    /** Признак объединения разных вкладок в одну в рамках одного класса */
    public void setAdditional(boolean additional)
    {
        this.additional = additional;
    }

    /**
     * @param value
     *            the layout to set
     */
    public void setLayout(Layout value)
    {
        this.layout = value;
    }
}
