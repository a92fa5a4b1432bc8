/*
 * Pairs a map from string ids to ListEditorValue with a list of ids giving their order. Nothing
 * keeps the two in step: an id may appear in order without a value, or the reverse, and duplicates
 * in order are not rejected.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ListEditorData")
public class ListEditorData implements IsSerializable, Serializable
{
    private static final long serialVersionUID = -3728142762085375421L;

    /**
     * Both collections are public and mutable, so callers can change them without going through
     * the setters.
     */
    public HashMap<String, ListEditorValue> values = new HashMap<String, ListEditorValue>();
    public ArrayList<String> order = new ArrayList<String>();

    /**
     * Пустой констурктор для Unmarshaller'а
     */
    public ListEditorData()
    {
    }
    
    /**
     * The given map and list are stored as the same objects, not copied, and null is stored as is.
     */
    public ListEditorData(HashMap<String, ListEditorValue> values, ArrayList<String> order)
    {
        this();
        setValues(values);
        setOrder(order);
    }

    /**
     * Список порядка следования элементов
     * 
     * @return порядок следования элементов
     */
    @XmlElement
    public ArrayList<String> getOrder()
    {
        return order;
    }

    /**
     * Собранные данные в ориентации id -> значение
     * 
     * @return данные по идентификаторам
     */
    @XmlElement
    public HashMap<String, ListEditorValue> getValues()
    {
        return values;
    }

    public void setOrder(ArrayList<String> order)
    {
        // Replaces the whole list; entries in values are not adjusted to match.
        this.order = order;
    }

    public void setValues(HashMap<String, ListEditorValue> values)
    {
        this.values = values;
    }
}
