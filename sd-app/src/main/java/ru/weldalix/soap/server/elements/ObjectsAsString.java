package ru.weldalix.soap.server.elements;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, описывающий набор uuid'ов объектов в виде строковых элементов.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "objectsAsStringStr")
public class ObjectsAsString
{
	/**
	 * Each uuid becomes its own repeated objectsStr element. An empty list writes nothing.
	 */
	@XmlElement(namespace = "http://weldalix.ru/soap/server", name = "objectsStr")
	protected ArrayList<String> objectsStr;

	/**
	 * Gets the value of the objectsstr property.
	 * 
	 */
	public ArrayList<String> getObjectsStr() 
		{
		    return objectsStr;
		}

	/**
	 * Sets the value of the objectsstr property.
	 * 
	 */
	public void setObjectsStr(ArrayList<String> objectsStr)
		{
		    this.objectsStr = objectsStr;
		}

}
