/*
 * Holds one mail address, an optional display name and a numeric role code among TO, CC, BCC and
 * FROM. The same three fields convert to and from a string-keyed map, for the binary queue format,
 * and a Gson JsonObject, using shared key names. Accessors expose the fields, and derived helpers
 * give the domain part and a printable form.
 */
package ru.weldalix.mailreader.server.queue;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Адрес отправителя или получателя в письме
 */
public class InboundMailAddress implements IMapEncodeable, IInboundMailAddress
{
    /**
     * Типы адреса в письме
     */
    public static final int ADDRESS_TO = 0;
    public static final int ADDRESS_CC = 1;
    public static final int ADDRESS_BCC = 2;
    public static final int ADDRESS_FROM = 3;

    private String _address;
    private String _name;
    private int _addressType; 

    
    /**
     * Keys shared by the map and JSON forms; changing one changes both encodings.
     */
    private final static String FLD_ADDRESS = "address";
    private final static String FLD_NAME = "name";
    private final static String FLD_TYPE = "type";
    
    @Override
    public void converFromJsonObject(JsonObject obj)
    {
        this._address = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_ADDRESS);
        this._name = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_NAME);
        // A missing type key in JSON falls back to 0, which is ADDRESS_TO.
        this._addressType = obj.has(FLD_TYPE) ? obj.get(FLD_TYPE).getAsInt() : 0;
    }
    
    @Override
    public void convertFromMap(Map<String, Object> encodedAddress)
    {
        _address = (String)encodedAddress.get(FLD_ADDRESS);
        _name = (String)encodedAddress.get(FLD_NAME);
        // The map must hold an Integer under the type key; a missing key makes unboxing throw
        // NullPointerException.
        _addressType = (Integer)encodedAddress.get(FLD_TYPE);
    }
    
    @Override
    public JsonObject converToJsonObject()
    {
        JsonObject obj = new JsonObject();
        obj.addProperty(FLD_ADDRESS, this._address);
        obj.addProperty(FLD_NAME, this._name);
        obj.addProperty(FLD_TYPE, this._addressType);
        return obj;
    }

    @Override
    public Map<String, Object> convertToMap()
    {
        HashMap<String, Object> result = new HashMap<String, Object>(3);
        result.put(FLD_ADDRESS, _address);
        result.put(FLD_NAME, _name);
        result.put(FLD_TYPE, _addressType);
        return result;
    }

    @Override
    public String getAddress()
    {
        return _address;
    }

    @Override
    public int getAddressType()
    {
        return _addressType;
    }

    public String getDomain()
    {
        String[] tokens = _address.split("@");
        if(tokens.length > 1)
            return tokens[1];
        return null;
    }

    public String getName()
    {
        return _name;
    }

    public void setAddress(String address)
    {
        this._address = address;
    }

    public void setAddressType(int addressType)
    {
        this._addressType = addressType;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    /**
     * Gives "Name<address>" when a name is present and the bare address otherwise.
     */
    @Override
    public String toString()
    {
        if(!StringUtilities.isEmpty(getName()))
            return getName() + "<" + getAddress() + ">";
        return getAddress();
    }
}
