/*
 * Holds one boolean favorites state in a form that both GWT RPC (IsSerializable) and JAXB can
 * carry. JAXB reads and writes the flag through the getter and setter, not the field, and maps the
 * object to a root element named favoritesState.
 */
package ru.weldalix.core.shared.favorites;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Состояние избранного
 */
@XmlType(name = "FavoritesState")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "favoritesState")
public class FavoritesStateSettings implements Serializable, IsSerializable
{
    /**
     * The fixed serial version keeps Java-serialized instances readable after this class is
     * recompiled.
     */
    private static final long serialVersionUID = -3915808314780065337L;

    private boolean favoritesState;

    public FavoritesStateSettings(boolean favoritesState)
    {
        this.favoritesState = favoritesState;
    }

    /**
     * This package-private constructor is used by the favorites ObjectFactory, and the flag starts
     * false.
     */
    FavoritesStateSettings()
    {
    }

    @XmlElement
    public boolean getFavoritesState()
    {
        return favoritesState;
    }

    public void setFavoritesState(boolean favoritesState)
    {
        this.favoritesState = favoritesState;
    }

}
