/*
 * Display contract for a list content that can host a replaceable presentation view.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;

/**
 * {@link Display Дисплей} для контента-списка объектов
 */
public interface ObjectListContentDisplay extends FlowContentDisplay
{
    void setPresentationDisplay(Display presentation);
}
