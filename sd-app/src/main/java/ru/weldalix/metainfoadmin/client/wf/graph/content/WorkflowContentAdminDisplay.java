/*
 * The contract the admin workflow presenter uses with its view: it hands over the Raphael paper
 * and the graph, then calls draw.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.content;

import com.google.gwt.user.client.ui.UIObject;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;

public interface WorkflowContentAdminDisplay extends FlowContentDisplay
{
    void draw();

    UIObject getPaperPanel();

    void setGraph(GraphDrawable graphDrawable);

    void setPaper(Paper paper);

}
