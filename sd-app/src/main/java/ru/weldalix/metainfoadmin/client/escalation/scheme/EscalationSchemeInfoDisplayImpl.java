/*
 * FlowPanel that shows child displays and also keeps them in a set so processing state can be
 * passed on to each.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.common.collect.Sets;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.Set;

import ru.weldalix.core.client.mvp.Display;

/**
 * Реализация страницы редактирования параметров и уровней эскалации.
 */
public class EscalationSchemeInfoDisplayImpl extends FlowPanel implements EscalationSchemeInfoDisplay
{

    /**
     * A set, so a child added twice is notified only once; iteration order is not fixed.
     */
    private Set<Display> children = Sets.newHashSet();

    @Override
    public void add(Display child)
    {
        children.add(child);
        super.add(child);
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void startProcessing()
    {
        for (Display child : children)
        {
            child.startProcessing();
        }
    }

    @Override
    public void stopProcessing()
    {
        for (Display child : children)
        {
            child.stopProcessing();
        }
    }
}
