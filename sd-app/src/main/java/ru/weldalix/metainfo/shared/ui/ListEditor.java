/*
 * Generic content pairing a domain map from string keys to values of type T with two
 * ListEditorData snapshots, original and current. All three fields start as empty instances, so
 * the getters return null only if a setter was given null. Both constructors go through the base
 * constructor, so each instance gets a generated uuid.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ListEditor")
public class ListEditor<T> extends Content
{
    /**
     * The constructor and setDomain store the caller's map itself, so later changes by the caller
     * are visible here.
     */
    private HashMap<String, T> domain = new HashMap<String, T>();
    private ListEditorData original = new ListEditorData();
    private ListEditorData current = new ListEditorData();

    public ListEditor()
    {
        super();
    }

    public ListEditor(HashMap<String, T> domain)
    {
        this();
        this.domain = domain;
    }

    @Override
    public Collection<Content> getChilds()
    {
        // A list editor is a leaf in the content tree and reports no children.
        return Collections.emptyList();
    }

    public ListEditorData getCurrent()
    {
        return current;
    }

    public HashMap<String, T> getDomain()
    {
        return domain;
    }

    public ListEditorData getOriginal()
    {
        return original;
    }

    public void setCurrent(ListEditorData current)
    {
        this.current = current;
    }

    public void setDomain(HashMap<String, T> domain)
    {
        this.domain = domain;
    }

    public void setOriginal(ListEditorData original)
    {
        this.original = original;
    }
}
