package ru.weldalix.metainfo.shared;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Comparator;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Полное имя метакласса: код класса и необязательный код типа.
 * Строковое представление: {@code <id>} для класса, {@code <id>$<case>} для типа,
 * например "serviceCall$incident".
 */
@SuppressWarnings("serial")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassFqn", propOrder = { "id", "caseCode" })
public class ClassFqn implements IClassFqn, IsSerializable, Serializable
{
    /**
     * Разделитель кода класса и кода типа в строковом представлении
     */
    public static final String DELIMITER = "$";

    /**
     * Сравнение по строковому представлению, {@code null} идут первыми
     */
    public static final Comparator<ClassFqn> SIMPLE_COMPARATOR = new SimpleComparator();

    /**
     * Извлекает FQN класса (для типа - FQN его класса)
     */
    public static final Function<ClassFqn, ClassFqn> CLASS_EXTRACTOR = new Function<ClassFqn, ClassFqn>()
    {
        @Override
        public ClassFqn apply(ClassFqn input)
        {
            // Null input gives null, here and in the extractors and converters below.
            return input == null ? null : input.fqnOfClass();
        }
    };

    /**
     * Извлекает код типа
     */
    public static final Function<ClassFqn, String> CASE_EXTRACTOR = new Function<ClassFqn, String>()
    {
        @Override
        public String apply(ClassFqn input)
        {
            return input == null ? null : input.getCase();
        }
    };

    /**
     * Извлекает код класса
     */
    public static final Function<ClassFqn, String> ID_EXTRACTOR = new Function<ClassFqn, String>()
    {
        @Override
        public String apply(ClassFqn input)
        {
            return input == null ? null : input.getId();
        }
    };

    /**
     * Преобразует FQN в строку
     */
    public static final Function<ClassFqn, String> TO_STRING_CONVERTER = new Function<ClassFqn, String>()
    {
        @Override
        public String apply(ClassFqn input)
        {
            return input == null ? null : input.toString();
        }
    };

    /**
     * Разбирает FQN из строки
     */
    public static final Function<String, ClassFqn> FROM_STRING_CONVERTER = new Function<String, ClassFqn>()
    {
        @Override
        public ClassFqn apply(String input)
        {
            // An empty string gives null, not a fqn with an empty id.
            return parseNullSafe(input);
        }
    };

    /**
     * Отбирает FQN классов
     */
    public static final Predicate<ClassFqn> CLASS_PREDICATE = new Predicate<ClassFqn>()
    {
        @Override
        public boolean apply(ClassFqn input)
        {
            return input != null && input.isClass();
        }
    };

    /**
     * Отбирает FQN типов
     */
    public static final Predicate<ClassFqn> CASE_PREDICATE = new Predicate<ClassFqn>()
    {
        @Override
        public boolean apply(ClassFqn input)
        {
            return input != null && input.isCase();
        }
    };

    /**
     * Разбор строкового представления FQN
     * @param fqn строка вида {@code <id>} или {@code <id>$<case>}
     * @return FQN
     */
    public static ClassFqn parse(String fqn)
    {
        Preconditions.checkNotNull(fqn);
        // Splits at the first "$": "a$b$c" gives id "a" and case "b$c".
        int idx = fqn.indexOf(DELIMITER);
        if (idx < 0)
        {
            // Without "$" this is a class: "serviceCall" gives id serviceCall and no case.
            return new ClassFqn(fqn, null);
        }
        // "serviceCall$" gives an empty case, which the constructor turns into null, so the result
        // equals the fqn "serviceCall".
        return new ClassFqn(fqn.substring(0, idx), fqn.substring(idx + DELIMITER.length()));
    }

    /**
     * Создание FQN по коду класса и коду типа
     * @param id код класса
     * @param caseCode код типа, {@code null} для класса
     * @return FQN
     */
    public static ClassFqn parse(String id, @Nullable String caseCode)
    {
        Preconditions.checkNotNull(id);
        // Unlike the one-argument form, id is not split, so "a$b" becomes an id that contains "$",
        // and isAllowed rejects it.
        return new ClassFqn(id, caseCode);
    }

    /**
     * Разбор строкового представления FQN
     * @return FQN или {@code null}, если строка пуста или {@code null}
     */
    @Nullable
    public static ClassFqn parseNullSafe(@Nullable String fqn)
    {
        return fqn == null || fqn.isEmpty() ? null : parse(fqn);
    }

    private static boolean isAllowedCode(String code)
    {
        return !code.contains(DELIMITER) && !code.contains("@") && !code.contains(":");
    }

    private static boolean eq(@Nullable String s1, @Nullable String s2)
    {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    @XmlAttribute(name = "id", required = true)
    private String id;

    @XmlAttribute(name = "case")
    private String caseCode;

    /**
     * @param id код класса
     * @param caseCode код типа, пустой код равнозначен его отсутствию
     */
    protected ClassFqn(String id, @Nullable String caseCode)
    {
        this.id = id;
        // An empty case code becomes null, so "x" and "x$" compare, hash and print the same.
        this.caseCode = caseCode == null || caseCode.isEmpty() ? null : caseCode;
    }

    /**
     * Для GWT-сериализации и JAXB
     */
    protected ClassFqn()
    {
    }

    /**
     * @return строковое представление FQN, то же, что {@link #toString()}
     */
    public String asString()
    {
        return toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ClassFqn))
        {
            return false;
        }
        ClassFqn other = (ClassFqn)obj;
        // eq handles null fields, which the no-arg constructor leaves.
        return eq(id, other.id) && eq(caseCode, other.caseCode);
    }

    /**
     * @return FQN класса: для класса - он сам, для типа - FQN его класса
     */
    public ClassFqn fqnOfClass()
    {
        // A class returns itself and a type returns a new instance, so the result is equal but not
        // always the same object.
        return isClass() ? this : new ClassFqn(id, null);
    }

    @Override
    public String getCase()
    {
        return caseCode;
    }

    /**
     * @return код метакласса: код типа для типа, код класса для класса
     */
    public String getCode()
    {
        return isCase() ? caseCode : id;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public int hashCode()
    {
        int res = 31 + (id == null ? 0 : id.hashCode());
        return res * 31 + (caseCode == null ? 0 : caseCode.hashCode());
    }

    /**
     * Проверка, что FQN можно использовать для нового метакласса: код класса не пуст, и ни код
     * класса, ни код типа не содержат разделителей, используемых в строковых представлениях FQN
     * (FQN типа "$", FQN атрибута "@", UUID состояния ":")
     */
    public boolean isAllowed()
    {
        // "serviceCall$incident" is allowed; an empty id, "a@b" and "a:b" are rejected.
        return id != null && !id.isEmpty() && isAllowedCode(id) && (caseCode == null || isAllowedCode(caseCode));
    }

    @Override
    public boolean isCase()
    {
        return caseCode != null;
    }

    /**
     * @return {@code true}, если это тип указанного класса
     */
    public boolean isCaseOf(@Nullable IClassFqn classFqn)
    {
        // The argument must be a class, so a type is never a type of another type with the same
        // id.
        return classFqn != null && isCase() && !classFqn.isCase() && eq(id, classFqn.getId());
    }

    /**
     * @return {@code true}, если это класс (код типа не задан)
     */
    public boolean isClass()
    {
        return caseCode == null;
    }

    /**
     * @return {@code true}, если это класс, к которому относится указанный тип
     */
    public boolean isClassOf(@Nullable IClassFqn caseFqn)
    {
        return caseFqn != null && isClass() && caseFqn.isCase() && eq(id, caseFqn.getId());
    }

    /**
     * @return {@code true}, если оба FQN относятся к одному классу (сам класс или любой его тип)
     */
    @Override
    public boolean isSomeClass(@Nullable IClassFqn fqn)
    {
        // Only the id is compared: "serviceCall", "serviceCall$incident" and "serviceCall$request"
        // all match each other.
        return fqn != null && eq(id, fqn.getId());
    }

    @Override
    public String toString()
    {
        return caseCode == null ? id : id + DELIMITER + caseCode;
    }

    /**
     * Сравнение по строковому представлению
     */
    private static class SimpleComparator implements Comparator<ClassFqn>, Serializable
    {
        @Override
        public int compare(ClassFqn o1, ClassFqn o2)
        {
            if (o1 == null || o2 == null)
            {
                // Null sorts before any fqn, and two nulls are equal.
                return o1 == null ? (o2 == null ? 0 : -1) : 1;
            }
            // Plain string order: "$" sorts below letters and digits, so "a$z" comes before "aa".
            return o1.toString().compareTo(o2.toString());
        }
    }
}
