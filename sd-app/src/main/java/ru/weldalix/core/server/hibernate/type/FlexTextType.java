/*
 * Maps Java strings to an unbounded text column whose SQL type depends on the database: on Oracle
 * it borrows Hibernate's materialized CLOB type, elsewhere the plain text type, and it reports
 * that chosen type's name.
 */
package ru.weldalix.core.server.hibernate.type;

import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.type.AbstractStandardBasicType;
import org.hibernate.type.MaterializedClobType;
import org.hibernate.type.TextType;
import org.hibernate.type.descriptor.java.StringTypeDescriptor;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hibernate.DDLTool;

/**
 *  Тип для хранения текстовых полей неограниченной длины
 */
@Component
public class FlexTextType extends AbstractSingleColumnStandardBasicType<String>
{
    /**
     * Chosen once when the class initializes, so DDLTool.isOracle() must already give the right
     * answer by the time this class loads.
     */
    private static AbstractStandardBasicType<String> wrappedType = DDLTool.isOracle() ? MaterializedClobType.INSTANCE :
            TextType.INSTANCE;
    
    
    public FlexTextType()
    {
        // Only the SQL descriptor comes from the chosen type; the Java side is always the String
        // descriptor.
        super(wrappedType.getSqlTypeDescriptor(), StringTypeDescriptor.INSTANCE);
    }
    
    @Override
    public String getName()
    {
        return wrappedType.getName();
    }
}
