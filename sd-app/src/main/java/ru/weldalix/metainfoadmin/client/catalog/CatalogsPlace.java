/*
 * History place for the catalogs list, holding one type string that is also its tree code. The
 * Tokenizer maps it to and from the URL token under the "catalogs" prefix. equals and hashCode
 * both use only the type, so places with the same type compare equal.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class CatalogsPlace extends AbstractTreePlace
{
  public static final String PLACE_PREFIX = "catalogs";
  
  @Prefix(value = PLACE_PREFIX)
  public static class Tokenizer implements PlaceTokenizer<CatalogsPlace>
  {
    @SuppressWarnings("null")
    @Override
    public CatalogsPlace getPlace(String token)
    {
      // The whole token becomes the type, so getToken returns the same token again.
      return new CatalogsPlace(token);
    }
    
    @SuppressWarnings("null")
    @Override
    public String getToken(CatalogsPlace place)
    {
      return place.getType();
    }
  }
  
  /**
   * Shared place with the empty type, equal to any place made by the no-argument constructor.
   */
  public final static CatalogsPlace INSTANCE = new CatalogsPlace();
  
  private String type;
  
  public CatalogsPlace()
  {
    this("");
  }
  
  public CatalogsPlace(String type)
  {
    this.type = type;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    
    return ObjectUtils.equals(this.type, ((CatalogsPlace)obj).type);
  }
  
  @SuppressWarnings("null")
  @Override
  public String getTreeCode()
  {
    return type;
  }
  
  public String getType()
  {
    return type;
  }
  
  @Override
  public int hashCode()
  {
    return ObjectUtils.hashCode(getType());
  }
  
  @Override
  public String toString()
  {
    return "CatalogsPlace [" + getType() + "]";
  }
}
