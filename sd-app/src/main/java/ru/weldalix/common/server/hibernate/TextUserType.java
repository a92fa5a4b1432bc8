/*
 * Defines a Hibernate string type named "text" whose SQL side depends on the database: the CLOB
 * descriptor on Oracle, the TextType descriptor elsewhere.
 */
package ru.weldalix.common.server.hibernate;

import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.type.AbstractStandardBasicType;
import org.hibernate.type.MaterializedClobType;
import org.hibernate.type.TextType;
import org.hibernate.type.descriptor.java.StringTypeDescriptor;

import ru.weldalix.core.server.hibernate.DDLTool;

/**
 * Класс отвечает за конвертацию {@link org.hibernate.type.TextType}</br>
 * 
 */
public class TextUserType extends AbstractSingleColumnStandardBasicType<String>
{
    /**
     * Для Oracle используется дескриптор MaterializedClobType, для остальных БД - TextType
     */
    private static @SuppressWarnings("unchecked") AbstractStandardBasicType<String> wrappedType = DDLTool.isOracle() ? (AbstractStandardBasicType<String>)MaterializedClobType.INSTANCE : (AbstractStandardBasicType<String>)TextType.INSTANCE;
    
    public TextUserType()
    {
        // The SQL descriptor is picked once when the class loads, from DDLTool.isOracle; the Java
        // side is always plain String.
        super(wrappedType.getSqlTypeDescriptor(), StringTypeDescriptor.INSTANCE);
    }
    
    @Override
    public String getName()
    {
        return "text";
    }
}
