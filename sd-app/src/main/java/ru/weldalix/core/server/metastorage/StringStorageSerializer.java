package ru.weldalix.core.server.metastorage;

/**
 * Сериализатор для хранения просто строки с указанием типа
 */
public class StringStorageSerializer implements StorageSerializer<String>
{
    /**
     * тип десериализуемого значения
     */
    private String metaStorageType;

    /**
     * {@inheritDoc}
     */
    @Override
    public String deserialize(String value)
    {
        // Both directions return the string unchanged, so the type name is all this serializer
        // contributes.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType()
    {
        return this.metaStorageType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String serialize(String value)
    {
        return value;
    }

    /**
     * Устанавливает тип значения, с которым работает данный сериализатор
     * @param metaStorageType
     */
    public void setMetaStorageType(String metaStorageType)
    {
        this.metaStorageType = metaStorageType;
    }

}
