/*
 * Holds an ordered list of flow components together with a flag telling whether the layout is
 * wrapped in a Window. The XML mapping on getContent picks the concrete subclass from each
 * element's name, so a single list holds mixed component types. getChilds exposes that list to the
 * UI tree as Content, skipping null entries.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, определяющий область заданной конфигурации управляющих контентов.
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Layout")
public class Layout extends Content
{
    /**
     * Created on first getContent call; code inside the class should go through the getter.
     */
    protected ArrayList<FlowContent> content;
    protected boolean isWindowLayout;

    /**
     * override
     * @see ru.weldalix.metainfo.shared.ui.Content#getChilds()
     */
    @Override
    @XmlTransient
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Collection<Content> getChilds()
    {
      // Collections2.filter returns a live view, so later changes to the list show up here and
      // null entries are hidden; the raw cast is needed because a collection of FlowContent is not
      // a collection of Content.
      return (Collection)Collections2.filter(getContent(), Predicates.notNull());
    }

    /**
     * Список компонентов, которые отображаются в данном макете. Порядок в списке определяет порядок отображения
     * компонентов сверху вниз.
     * 
     * @return - список компонентов, которые отображаются в данном макете.
     */
    @XmlElements({@XmlElement(name = "child-objects", type = ChildObjectList.class),
            @XmlElement(name = "comments", type = CommentList.class),
            @XmlElement(name = "events", type = EventList.class), // event
            // list
            // элемент,
            // который
            // развернет
            // список
            // событий
            @XmlElement(name = "files", type = FileList.class),
            @XmlElement(name = "objects", type = ObjectList.class),
            @XmlElement(name = "related-objects", type = RelObjectList.class),
            @XmlElement(name = "search-list", type = SearchList.class),
            @XmlElement(name = "editable-properties", type = EditablePropertyList.class),
            @XmlElement(name = "properties", type = PropertyList.class),
            @XmlElement(name = "related-object-properties", type = RelObjPropertyList.class),
            @XmlElement(name = "tabbar", type = TabBar.class),
            @XmlElement(name = "sc-client-info", type = ClientInfo.class),
            @XmlElement(name = "sc-select-client", type = SelectClient.class),
            @XmlElement(name = "sc-select-contract", type = SelectContacts.class),
            @XmlElement(name = "sc-select-case", type = SelectScCase.class),
            @XmlElement(name = "select-case", type = SelectCase.class),
            @XmlElement(name = "mass-problems", type = MassProblems.class),
            @XmlElement(name = "report", type = ReportContent.class),
            @XmlElement(name = "reports-list", type = ReportsList.class),
            @XmlElement(name = "select-parent", type = SelectParent.class),
            @XmlElement(name = "workflow-content", type = WorkflowContent.class),
            @XmlElement(name = "network-scheme", type = NetworkScheme.class),
            @XmlElement(name = "relation-scheme", type = RelationScheme.class), @XmlElement(name = "content")})
    public List<FlowContent> getContent()
    {
        // Lazy creation means this never returns null; with no setter, JAXB fills the list
        // returned here during unmarshalling, adding elements in document order, for example an
        // events element becomes an EventList entry.
        if (content == null)
        {
            content = Lists.newArrayList();
        }
        return this.content;
    }

    /**
     * Признак оборачивания макета в Window: true - оборачивать, false - не оборачивать
     * @return признак оборачивания в Window
     */
    @XmlElement
    public boolean isWindowLayout()
    {
        return isWindowLayout;
    }
    
    /**
     * The property is exposed to XML as windowLayout through this getter and setter pair.
     */
    public void setWindowLayout(boolean isWindowLayout)
    {
        this.isWindowLayout = isWindowLayout;
    }
}
