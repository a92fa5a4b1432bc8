/*
 * Converts between a class FQN with an attribute code and a single string that joins them with
 * '#'. For example, FQN string "a" and code "b" give "a#b", and splitting that string yields "a"
 * back as the FQN and "b" as the code.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.DirectLinkAttributeDescription;

@Singleton
public class DirectLinkValueFormatter
{
    public String attrCodeFrom(String value)
    {
        // The value must contain '#'. Without it, split returns one element and index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] values = value.split("#");
        return values[1];
    }

    public ClassFqn fqnFrom(String value)
    {
        return ClassFqn.parse(strFqnFrom(value));
    }

    public String strFqnFrom(String value)
    {
        String[] values = value.split("#");
        return values[0];
    }

    public String to(ClassFqn fqn, String attrCode)
    {
        return to(fqn.toString(), attrCode);
    }

    public String to(DirectLinkAttributeDescription attrDesc)
    {
        return to(attrDesc.getFqn(), attrDesc.getAttrCode());
    }

    public String to(String fqn, String attrCode)
    {
        return fqn + "#" + attrCode;
    }

}
