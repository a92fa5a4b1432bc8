/*
 * Adds a maximum length to the attribute type snapshot. __init__maxLength and setMaxLength write
 * the same field, which stays null until one of them sets it.
 */
package ru.weldalix.metainfo.shared.elements;

/**
 * Срез строкового типа атрибута для передачи на клиент
 */
public class StringAttributeType_SnapshotObject extends AttributeType_SnapshotObject implements StringAttributeType
{
    private static final long serialVersionUID = 1L;

    private Integer maxLength;

    public StringAttributeType_SnapshotObject()
    {
    }

    public void __init__maxLength(Integer maxLength)
    {
        this.maxLength = maxLength;
    }

    @Override
    public Integer getMaxLength()
    {
        return maxLength;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends AttributeType> T cast()
    {
        // Returns this snapshot under the type the caller chooses. The target must be a type this
        // class implements, or the failure shows up as ClassCastException where the caller assigns
        // it.
        return (T)this;
    }

    @Override
    public void setMaxLength(Integer maxLength)
    {
        this.maxLength = maxLength;
    }
}
