/*
 * Serializable group description with a code, a title and the codes of its attributes, for passing
 * to the GWT client.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.shared.ITitled;

public class AttributeGroupInfo implements IsSerializable, ITitled
{
    private String code;
    private String title;
    private ArrayList<String> attrCodes;

    public AttributeGroupInfo(String code, String title, ArrayList<String> attrCodes)
    {
        this.code = code;
        this.title = title;
        // The list is stored as given, without a copy; getAttrCodes returns this same instance.
        this.attrCodes = attrCodes;
    }

    /** для GWT */
    @SuppressWarnings("unused")
    protected AttributeGroupInfo()
    {
    }

    public List<String> getAttrCodes()
    {
        return attrCodes;
    }

    public String getCode()
    {
        return code;
    }

    /**
     * Provides the title required by ITitled.
     */
    @Override
    public String getTitle()
    {
        return title;
    }
}
