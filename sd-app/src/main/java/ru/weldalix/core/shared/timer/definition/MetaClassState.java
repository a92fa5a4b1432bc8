/*
 * Pairs a metaclass identifier with a state code and acts as a value object: equals and hashCode
 * both use the two fields, so pairs work as set elements and map keys. The static functions and
 * the two nested classes are Guava adapters for transforming and filtering collections of these
 * pairs, and each rejects a null element with a NullPointerException. JAXB property access maps
 * the pair to "metaclass" and "state" elements through the getters and setters, and both GWT RPC
 * and Java serialization are declared.
 */
package ru.weldalix.core.shared.timer.definition;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "MetaClassState")
public class MetaClassState implements IsSerializable, Serializable
{
    /**
     * Извлекает метакласс из пары метакласс-статус.
     * 
     */
    public static final Function<MetaClassState, ClassFqn> FQN_EXTRACTOR = new Function<MetaClassState, ClassFqn>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public ClassFqn apply(MetaClassState input)
        {
            // Throws NullPointerException at once on a null element, so a bad collection fails
            // here rather than inside getMetaClass.
            Preconditions.checkNotNull(input);
            return input.getMetaClass();
        }
    };

    /**
     * Фабрика для преобразования метакласс-статус в dt-объект.
     * 
     */
    public static final Function<MetaClassState, DtObject> DTO_CREATOR = new Function<MetaClassState, DtObject>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public DtObject apply(MetaClassState input)
        {
            Preconditions.checkNotNull(input);
            // The identifier is generated from the metaclass and the state together, so two pairs
            // with the same metaclass but different states give different identifiers; the title
            // is left empty.
            return new SimpleDtObject(DtoStateHierarchy.generateUUID(input.getMetaClass(), input.getState()), "", input
                    .getMetaClass());
        }
    };

    /**
     * Turns a lightweight metaclass into a pair of that class's identifier and the fixed state
     * code "closed".
     */
    public static final Function<MetaClassLite, MetaClassState> TO_CLOSED_STATUS = new Function<MetaClassLite, MetaClassState>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public MetaClassState apply(MetaClassLite input)
        {
            Preconditions.checkNotNull(input);
            return new MetaClassState(input.getFqn(), "closed");
        }
    };
    private ClassFqn metaClass;

    private String state;

    /**
     * JAXB needs this public no-argument constructor, and it fills the two fields through the
     * setters below.
     */
    public MetaClassState()
    {
    }

    public MetaClassState(ClassFqn metaClass, String state)
    {
        this.metaClass = metaClass;
        this.state = state;
    }

    @Override
    public boolean equals(Object obj)
    {
        if( this == obj )
            return true;
        // instanceof also rejects null and objects of other types; the fields are compared through
        // the getters.
        return obj instanceof MetaClassState
                && ObjectUtils.equals(getMetaClass(), ((MetaClassState)obj).getMetaClass())
                && ObjectUtils.equals(getState(), ((MetaClassState)obj).getState());
    }

    @XmlElement(name = "metaclass")
    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    @XmlElement(name = "state")
    public String getState()
    {
        return state;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two values that equals compares, so equal pairs always produce equal
        // hashes.
        return ObjectUtils.hashCode(getMetaClass(), getState());
    }

    /**
     * Сеттер для класса
     *
     * @param val новое значение
     */
    public void setMetaClass(ClassFqn val)
    {
        metaClass = val;
    }

    /**
     * Сеттер для статуса
     *
     * @param val новое значение
     */
    public void setState(String val)
    {
        state = val;
    }

    @Override
    public String toString()
    {
        // Prints as "metaclass:state"; for example, a pair made by TO_CLOSED_STATUS ends in
        // ":closed".
        return metaClass + ":" + state;
    }

    /**
     * Фильтр для поиска MetaClassState с указанным метаклассом.
     *
     */
    @XmlTransient
    public static final class MetaClassStateFqnFilter implements Predicate<MetaClassState>
    {
        private final ClassFqn fqn;

        public MetaClassStateFqnFilter(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        /**
         * Leaves fqn null, so apply compares each element's metaclass against null.
         */
        protected MetaClassStateFqnFilter()
        {
            this.fqn = null;
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(MetaClassState input)
        {
            Preconditions.checkNotNull(input);
            // Keeps only the pairs whose metaclass equals the one given to the constructor; the
            // state plays no part in the match.
            return ObjectUtils.equals(input.getMetaClass(), fqn);
        }
    }

	/**
	 * Фабрика для изменения метакласса в MetaClassState.
	 */
    @XmlTransient
    public static class MetaClassStateWithNewFqnFactory implements Function<MetaClassState, MetaClassState>
    {
		private final ClassFqn fqn;

		public MetaClassStateWithNewFqnFactory(ClassFqn fqn)
		{
			this.fqn = fqn;
		}

        protected MetaClassStateWithNewFqnFactory()
		{
			this.fqn = null;
		}

		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public MetaClassState apply(MetaClassState input)
        {
			Preconditions.checkNotNull(input);
            // Builds a new pair instead of changing the input, so the elements of the source
            // collection keep their old metaclass.
            return new MetaClassState(fqn, input.getState());
        }
    }
}
