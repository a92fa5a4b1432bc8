/*
 * JAXB registry that creates empty FavoritesStateSettings through its package-private constructor.
 */
package ru.weldalix.core.shared.favorites;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{    
    public FavoritesStateSettings createFavoritesStateSettings()
    {
        return new FavoritesStateSettings();
    }
}
