/*
 * Attribute block display built on the titled attribute list: it sets the block title, tracks a
 * processing flag and lazily creates its message bundle. destroy detaches the widget from its
 * parent.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.core.client.GWT;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.MetainfoUtils;

public class AttributesDisplayImpl extends TitledAttributeListImpl implements AttributesDisplay
{
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Created on first call to initStaticClasses rather than injected.
     */
    AttributesMessages messages;

    /**
     * True between startProcessing and stopProcessing.
     */
    boolean processing;

    @Inject
    public AttributesDisplayImpl(MetainfoUtils metainfoUtils)
    {
        super(metainfoUtils);
    }

    @Override
    public void destroy()
    {
        asWidget().removeFromParent();
    }

    @Override
    public void setAttributesBlockTitle(String caption)
    {
        title.setText(caption);
    }

    /**
     * Edit mode does not change this display.
     */
    @Override
    public void setEditable(boolean editable)
    {
    }

    @Override
    public void startProcessing()
    {
        processing = true;
    }

    @Override
    public void stopProcessing()
    {
        processing = false;
    }

    @Override
    protected void initStaticClasses()
    {
        super.initStaticClasses();
        // The null check keeps repeated calls from replacing an existing bundle.
        if (null == messages)
        {
            messages = (AttributesMessages)GWT.create(AttributesMessages.class);
        }
    }
}
