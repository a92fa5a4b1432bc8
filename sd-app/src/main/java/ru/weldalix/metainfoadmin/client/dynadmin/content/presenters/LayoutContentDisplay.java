/*
 * Defines the layout display contract: drawContent receives the bands of flow presenters, one per
 * row, to render.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import java.util.ArrayList;

import ru.weldalix.core.client.content.LayoutContentDisplayBase;
import ru.weldalix.core.client.layout.Band;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfoadmin.client.common.content.FlowPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public interface LayoutContentDisplay extends LayoutContentDisplayBase

{
    /**
     * Implementations replace the current content with the given bands.
     */
    public void drawContent(ArrayList<Band<FlowPresenter<FlowContent, UIContext>>> bands);

}
