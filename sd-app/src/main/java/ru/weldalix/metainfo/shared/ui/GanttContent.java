/*
 * Configures a Gantt chart component: caption and its visibility, time scale, a service-time
 * string, work and resource parameters, and a tool panel. The getters for the tool panel and both
 * parameter objects create an empty instance on first access, so callers never see null from them.
 * cloneIt builds a new instance field by field, cloning the parameter objects but sharing the
 * parent and the tool panel. The only child reported is the tool panel, and the module name is
 * fixed.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.shared.HasCloneIt;
import ru.weldalix.core.shared.HasModule;

/**
 * Диаграмма работы Ганта.
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "GanttContent")
public class GanttContent extends FlowContent implements ShowCaptionOwner, HasCloneIt, HasModule
{

    /**
     * Time granularity the chart can be drawn at.
     */
    @XmlTransient
    public enum Scale implements IsSerializable
    {
        Hour, Day, Week, Month
    }

    protected List<LocalizedString> caption;
    /**
     * The caption is shown unless explicitly turned off.
     */
    protected boolean showCaption = true;
    private ToolPanel toolPanel;
    protected String sirviceTime;
    /**
     * Day is used when no scale was set.
     */
    protected Scale scale = Scale.Day;
    protected WorkParams workParams;
    protected ResourceParams resourceParams;

    @Override
    public Object cloneIt()
    {
        GanttContent gantt = new GanttContent();
        // The clone gets its own caption list, but the LocalizedString entries in it are the same
        // objects as the original's.
        gantt.getCaption().addAll(Lists.newArrayList(getCaption()));
        // The clone points at the same parent but is not added to that parent's children; its uuid
        // is freshly generated rather than copied.
        gantt.setParent(getParent());
        gantt.setPosition(position);
        gantt.setProfiles(Lists.newArrayList(getProfiles()));
        // Goes through the getter so the original's params are created first if missing; cloneIt
        // returns Object, hence the cast.
        gantt.setResourceParams((ResourceParams)getResourceParams().cloneIt());
        gantt.setScale(scale);
        gantt.setShowCaption(showCaption);
        gantt.setSirviceTime(sirviceTime);
        // Shares the same ToolPanel object; if the field is still null, the clone's getter will
        // later create a separate empty panel.
        gantt.setToolPanel(toolPanel);
        gantt.setWorkParams((WorkParams)getWorkParams().cloneIt());
        return gantt;
    }

    /** see {@linkplain Content#getCaption()} **/
    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        if (caption == null)
        {
            caption = Lists.newArrayList();
        }
        return caption;
    }

    /** see {@linkplain Content#getChilds() } */
    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
        // getToolPanel never returns null here, so this yields exactly one child, typed as
        // Content; calling it also creates the tool panel if absent.
        return FunctionalIterables.make(getToolPanel()).filter(Predicates.notNull())
                .map(FunctionUtils.newType(Content.class)).toCollection();
    }

    /** see {@linkplain HasModule#getModule()} */
    @Override
    @XmlTransient
    public String getModule()
    {
        // Constant module name reported for every Gantt component.
        return "workload";
    }

    @XmlElement
    public ResourceParams getResourceParams()
    {
        if (resourceParams == null)
        {
            resourceParams = new ResourceParams();
        }
        return resourceParams;
    }

    @XmlElement
    public Scale getScale()
    {
        return scale;
    }

    @XmlElement
    public String getSirviceTime()
    {
        return sirviceTime;
    }

    /**
     * Панель с инструментами.
     *
     * @return панель с инструментами
     **/
    @XmlElement
    public ToolPanel getToolPanel()
    {
        // Lazy creation means even an untouched component reports and marshals a tool panel.
        if (null == toolPanel)
        {
            toolPanel = new ToolPanel();
        }
        return toolPanel;
    }

    @XmlElement
    public WorkParams getWorkParams()
    {
        if (workParams == null)
        {
            workParams = new WorkParams();
        }
        return workParams;
    }

    @Override
    public boolean isShowCaption()
    {
        return showCaption;
    }

    public void setResourceParams(ResourceParams resourceParams)
    {
        this.resourceParams = resourceParams;
    }

    public void setScale(Scale scale)
    {
        this.scale = scale;
    }

    @Override
    public void setShowCaption(boolean showCaption)
    {
        this.showCaption = showCaption;
    }

    public void setSirviceTime(String sirviceTime)
    {
        this.sirviceTime = sirviceTime;
    }

    public void setToolPanel(ToolPanel toolPanel)
    {
        this.toolPanel = toolPanel;
    }

    public void setWorkParams(WorkParams workParams)
    {
        this.workParams = workParams;
    }
}
