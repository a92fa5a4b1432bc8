package ru.weldalix.metainfo.shared.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Описание графа условной сети объектов. Сам граф описывает именно линии, связывающие элементы,
 * в частности, возможность связать элементы (ноды) конкретизируется через предков. То есть, для
 * каждого типа связи создаётся отдельный граф описания.
 */
@XmlType(name="ObjectGraph")
@XmlAccessorType(value = XmlAccessType.PROPERTY)
public class ObjectGraph extends FlowContent implements ShowCaptionOwner
{
    
    /**
     * Код корневого объекта в графе
     */
    protected String id;
    /**
     * Время обновления данных в графе
     */
    protected Long updateTime;
    /**
     * Необходимо показывать заголовок модуля
     */
    protected boolean showCaption = true;
    /**
     * Заголовок модуля
     */
    protected ArrayList<LocalizedString> caption;
    /**
     * Имя определения графа сети объектов. Необходимо для загрузки определения графа.
     */
    protected String schemaName;
    /**
     * объекты разных классов
     */
    protected ArrayList<ClassFqn> displayCases;
    
    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption() 
    {
        // Lazy creation keeps the required caption element non-null after unmarshalling.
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
    	// A new empty list is returned on every call, so additions to it are lost; the graph holds
    	// no child contents.
    	return new ArrayList<Content>();
    }
    
    public @XmlElement(name="displayCases") List<ClassFqn> getDisplayCases()
    {
        // Lazily created; the live list is returned, so the cases set by callers are kept by
        // changing it directly.
        if (displayCases == null)
        {
            displayCases = new ArrayList<ClassFqn>();
        }
        return displayCases;
    }
    
    public @XmlElement String getId()
    {
    	return id;
    }
    
    @XmlElement
    public String getSchemaName()
    {
    	return schemaName;
    }
    
    /**
     * Nullable Long: the element is left out when no update time is set.
     */
    public @XmlElement(name="updateTime") Long getUpdateTime()
    {
        return updateTime;
    }
    
    @Override
    @XmlElement
    public boolean isShowCaption()
    {
        return showCaption;
    }
    
    public void setId(String id)
    {
    	this.id =id;
    }
    
    public void setSchemaName(String schemaName)
    {
    	this.schemaName = schemaName;
    }
    
    @Override
    public void setShowCaption(boolean showCaption)
    {
        this.showCaption = showCaption;
    }

    public void setUpdateTime(Long updateTime)
    {
        this.updateTime = updateTime;
    }
}
