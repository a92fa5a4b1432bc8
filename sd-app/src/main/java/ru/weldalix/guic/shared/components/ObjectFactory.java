/*
 * Registers factory methods that JAXB can use to create component instances while reading XML.
 * Each method returns a new instance made with the default constructor, and createBlock returns a
 * new PropertyList.
 */
package ru.weldalix.guic.shared.components;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public PropertyList createBlock()
    {
        return new PropertyList();
    }

    public Button createButton()
    {
        return new Button();
    }

    public Card createCard()
    {
        return new Card();
    }

    public CheckBoxField createCheckBoxField()
    {
        return new CheckBoxField();
    }

    public Field createField()
    {
        return new Field();
    }

    public Form createForm()
    {
        return new Form();
    }

    public Property createProperty()
    {
        return new Property();
    }

    public Publisher createPublisher()
    {
        return new Publisher();
    }

    public Tab createTab()
    {
        return new Tab();
    }
}
