/*
 * Content block that shows problem mass operations, holding a localized caption list, a flag for
 * showing that caption and a presentation type string. It has no nested content, so getChilds
 * returns an empty collection and is kept out of XML.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Проблемные массовые операции
 */
@XmlType(name = "MassProblems")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MassProblems extends FlowContent implements ShowCaptionOwner
{
    /** Заголовок */
    private ArrayList<LocalizedString> caption;

    /** Нужно ли выводить этот заголовок? */
    private boolean showCaption = false;
    
    /** Виды отображения списка проблемных массовых операций */
    public interface PresentationType
    {
    	/**
    	 * SIMPLE and COMPLEX are the offered presentation values; setPresentationType accepts any
    	 * string and does not limit it to these two.
    	 */
    	String SIMPLE = "simple";
    	String COMPLEX = "complex";
    }
    
	/** Определяет вид отображения списка проблемных массовых операций */
    private String presentationType;
	
    /** Массовые операции над объектами */
    public MassProblems()
    {}

    @Override
    public @XmlElement(required = true) List<LocalizedString> getCaption()
    {
        // The caption list is made on first access, so this getter never returns null and the
        // required XML element is written even when it is empty.
        if (caption == null)
            caption = new ArrayList<LocalizedString>();
        return caption;
    }

    @Override
    public @XmlTransient Collection<Content> getChilds()
    {
        return Collections.emptyList();
    }

    public @XmlElement String getPresentationType()
    {
    	return presentationType;
    }

    /**
     * The field defaults to false, so the caption stays hidden until setShowCaption(true) is
     * called.
     */
    @Override
    public boolean isShowCaption()
    {
        return showCaption;
    }

    public void setPresentationType(String presentationType)
    {
    	this.presentationType = presentationType;	
    }

    @Override
    public void setShowCaption(boolean showCaption)
    {
        this.showCaption = showCaption;
    }
}
