/*
 * Display of one presentation; the marker type parameter keeps the two bindings apart.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;

public interface MassProblemsPrsDisplay<T extends MassProblemsPrs> extends Display
{
    void add(IsWidget inner);
}
