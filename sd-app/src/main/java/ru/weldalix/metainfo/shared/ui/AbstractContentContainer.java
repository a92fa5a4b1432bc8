/*
 * A generic contract for content that exposes its child elements, typed C, as a list.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.List;

public interface AbstractContentContainer<C extends Content> {
    public List<C> getElements();
}
