package ru.weldalix.core.server.hquery;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.hquery.criterion.BetweenCriterion;
import ru.weldalix.core.server.hquery.criterion.ClobContainsCriterion;
import ru.weldalix.core.server.hquery.criterion.CollectionEmptyCriterion;
import ru.weldalix.core.server.hquery.criterion.ContainsCriterion;
import ru.weldalix.core.server.hquery.criterion.ExistsCriterion;
import ru.weldalix.core.server.hquery.criterion.FalseCriterion;
import ru.weldalix.core.server.hquery.criterion.InCriterion;
import ru.weldalix.core.server.hquery.criterion.InElementsCriterion;
import ru.weldalix.core.server.hquery.criterion.InSubquery;
import ru.weldalix.core.server.hquery.criterion.IsNotNullCriterion;
import ru.weldalix.core.server.hquery.criterion.IsNullCriterion;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.core.server.hquery.criterion.LogicCriterion;
import ru.weldalix.core.server.hquery.criterion.NotCriterion;
import ru.weldalix.core.server.hquery.criterion.NotInSubquery;
import ru.weldalix.core.server.hquery.criterion.PropertyContainsCriterion;
import ru.weldalix.core.server.hquery.criterion.RangeCriterion;
import ru.weldalix.core.server.hquery.criterion.SimpleCriterion;
import ru.weldalix.core.server.hquery.criterion.SimplePropertiesCriterion;
import ru.weldalix.core.server.hquery.criterion.SimplePropertyCriterion;
import ru.weldalix.core.server.hquery.criterion.TrueCriterion;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс ограничений, который позволяет создавать различные критерии для размещения в итоговом запросе.
 * 
 */
public final class HRestrictions
{
	/**
	 * Returns a shared instance, whereas and() with no arguments creates a new TrueCriterion.
	 */
	public static HCriterion alwaysFalse()
	{
		return FalseCriterion.getInstance();
	}

	/**
	 * Создать условие, которое всегда будет истинным.
	 */
	public static HCriterion alwaysTrue()
	{
		return TrueCriterion.getInstance();
	}

	/**
	 * Создать логическое условие "И" из нескольких условий.
	 */
	public static HCriterion and(HCriterion... criterion)
	{
		// An empty AND matches everything, so it becomes an always-true condition instead of an
		// empty expression.
		if (criterion.length == 0)
		{
			return new TrueCriterion();
		}
		return new LogicCriterion(" AND ", criterion);
	}

	/**
	 * Создать логическое условие "И" из нескольких условий.
	 */
	public static HCriterion and(List<HCriterion> criterion)
	{
		// The list is copied into an array, so later changes to the list do not affect the
		// condition.
		HCriterion[] arr = new HCriterion[criterion.size()];
		criterion.toArray(arr);
		return and(arr);
	}

	/**
	 * Создать условие между.
	 */
	public static HCriterion between(HColumn property, Object minValue, Object maxValue)
	{
		return new BetweenCriterion(property, minValue, maxValue);
	}

	/**
	 * Організовує пошук у <i>CLOB</i>-полі <i>propertyName</i>
	 * об'єкту <i>value</i>.
	 */
	public static HCriterion clobEq(HColumn propertyName, Object value)
	{
		return new ClobContainsCriterion(propertyName, value);
	}

	/**
	 * Созать условие определяющее пустоту колекции указанного свойства
	 */
	public static HCriterion collectionEmpty(HColumn property)
	{
		return new CollectionEmptyCriterion(property);
	}
	
	/**
	 * Создать условие наличия указанного объекта в коллекции свойства
	 */
	public static HCriterion contains(HColumn collectionProperty, Object item)
	{
		return new ContainsCriterion(collectionProperty, item);
	}
	
	/**
	 * Создать условие эквивалентности.
	 * @param value значение, с которым необходимо сравнивать.
	 * 		<u>null</u> значение вызовет 'is null'
	 */
	public static HCriterion eq(HColumn property, @Nullable Object value)
	{
		// Per the parameter doc, a null value turns the condition into 'is null'.
		return new SimpleCriterion(property, EQ, value);
	}

    /**
     * Создать условие эквивалентности.
     * @param value значение, с которым необходимо сравнивать.
     *    <u>null</u> значение вызовет 'is null'
     * @param ignoreCase - сравнение независимо от регистра
     */
    public static HCriterion eq(HColumn property, @Nullable Object value, boolean ignoreCase)
    {
        SimpleCriterion result = new SimpleCriterion(property, EQ, value);
        result.setIgnoreCase(ignoreCase);
        return result;
    }
	
	/**
	 * Проверка равенства для не null значений или проверка попадания в null
	 */
	public static HCriterion eqNullSafe(HColumn property, Object value)
	{
		// A null value goes straight to isNull; any other value becomes a plain equality.
		if(value != null)
		{
			return new SimpleCriterion(property, EQ, value);
		}
		return isNull(property);
	}
	
	/**
	 * Создать условие эквивалентности.
	 */
	public static HCriterion eqProperty(HColumn property1, HColumn property2)
	{
		return new SimplePropertyCriterion(property1, EQ, property2);
	}
	
	public static HCriterion exists(HCriteria subCriteria)
	{
		return new ExistsCriterion(subCriteria);
	}

	/**
	 * Создать условие "больше или равно".
	 */
	public static HCriterion ge(HColumn property, Object value)
	{
		return new SimpleCriterion(property, GE, value);
	}

	/**
	 * Создать условие "больше".
	 */
	public static HCriterion gt(HColumn property, Object value)
	{
		return new SimpleCriterion(property, GT, value);
	}

	/**
	 * Создать условие выборки значений набора.
	 */
	public static HCriterion in(HColumn property, Collection<?> values)
	{
		// The collection is copied with toArray at call time; changes made afterwards are not
		// seen.
		return in(property, values.toArray());
	}

	/**
	 * Создать условие выборки значений набора.
	 */
	public static HCriterion in(HColumn property, Object[] values)
	{
		return new InCriterion(property, values);
	}

	/**
	 * Созать условие определяющее нахищение значение в колеции
	 */
	public static HCriterion inElements(HColumn property, Object value)
	{
		return new InElementsCriterion(property, value);
	}

	/**
	 * Создать условие включения в подзапрос
	 */
	public static HCriterion inSubquery(HCriteria subCriteria, HColumn property)
	{
		return new InSubquery(subCriteria, property);
	}

	/**
	 * Создать условие обязательности значения.
	 */
	public static HCriterion isNotNull(HColumn property)
	{
		return new IsNotNullCriterion(property);
	}

	/**
	 * Создать условие на отсутствие значения.
	 */
	public static HCriterion isNull(HColumn property)
	{
		return new IsNullCriterion(property);
	}

	/**
	 * Создать условие "меньше или равно".
	 */
	public static HCriterion le(HColumn property, Object value)
	{
		return new SimpleCriterion(property, LE, value);
	}

	/**
	 * Создать условие неточного сравнения.
	 */
	public static HCriterion like(HColumn property, String value)
	{
		return new LikeCriterion(property, value);
	}

	/**
	 * Создать условие неточного сравнения.
	 * 
	 * @param matchMode режим сравнения строк. например, AnyMode - с любой стороны искомой строки,
	 * 		остальные режимы предназначены для границ.
	 */
	public static HCriterion like(HColumn property, String value, int matchMode)
	{
		return new LikeCriterion(property, value, matchMode);
	}

	/**
	 * Создать условие неточного сравнения.
	 * 
	 * @param matchMode режим сравнения строк. например, AnyMode - с любой стороны искомой строки,
	 * 		остальные режимы предназначены для границ.
	 * @param ignoreCase нужно ли игнорировать регистр сравниваемых строк.
	 */
	public static HCriterion like(HColumn property, String value, int matchMode, boolean ignoreCase)
	{
		LikeCriterion result = new LikeCriterion(property, value, matchMode);
		result.setIgnoreCase(ignoreCase);
		return result;
	}
	
	/**
	 * Создать условие неточного сравнения.
	 * 
	 * @param matchMode режим сравнения строк. например, AnyMode - с любой стороны искомой строки,
	 * 		остальные режимы предназначены для границ.
	 * @param ignoreCase нужно ли игнорировать регистр сравниваемых строк.
	 * @param reversed nужно ли реверснуть сравнение, т.е. свойство будет сравниваться с заданным значением.
	 */
	public static HCriterion like(HColumn property, String value, int matchMode, boolean ignoreCase, boolean reversed)
	{
		LikeCriterion result = new LikeCriterion(property, value, matchMode, reversed);
		result.setIgnoreCase(ignoreCase);
		return result;
	}

	/**
	 * Creates a "less than" condition on a value.
	 */
	public static HCriterion lt(HColumn property, Object value)
	{
	    return new SimpleCriterion(property, LT, value);
	}
    
	/**
	 * Создать условие "меньше".
	 */
	public static HCriterion ltProperty(HColumn property1, HColumn property2)
	{
		return new SimplePropertyCriterion(property1, LT, property2);
	}

	/**
	 * Creates a "not equal" condition on a value.
	 */
	public static HCriterion ne(HColumn property, Object value)
	{
		return new SimpleCriterion(property, NE, value);
	}
	
	public static HCriterion neProperty(HColumn property1, HColumn property2)
	{
		return new SimplePropertyCriterion(property1, NE, property2);
	}
	
	/**
	 * Создать условие - отрицание проверяемого условия.
	 */
	public static HCriterion not(HCriterion criterion)
	{
		return new NotCriterion(criterion);
	}

	/**
	 * Создать условие на отсутствие возможных значений
	 */
	public static HCriterion notIn(HColumn property, Collection<?> values)
	{
		return notIn(property, values.toArray());
	}

	/**
	 * Создать условие отсутствия значения (лучше использовать для небольших выборок)
	 */
	public static HCriterion notIn(HColumn property, Object[] values)
	{
		// Built as the negation of IN, so the same values rules apply as in in().
		return not(in(property, values));
	}

	/**
	 * Создать условие не включения в подзапрос
	 */
	public static HCriterion notInSubquery(HCriteria subCriteria, HColumn property)
	{
		return new NotInSubquery(subCriteria, property);
	}
	
	/**
	 * Создать логическое условие "ИЛИ" из нескольких условий.
	 */
	public static HCriterion or(HCriterion... criterion)
	{
		// Unlike and(), an empty argument list is passed to LogicCriterion without a special case.
		return new LogicCriterion(" OR ", criterion);
	}

	/**
	 * Создать логическое условие "ИЛИ" из несколькольких условий.
	 */
	public static HCriterion or(HCriterion left, HCriterion right)
	{
		return new LogicCriterion(" OR ", left, right);
	}

	/**
	 * Создать логическое условие "ИЛИ" из нескольких условий.
	 */
	public static HCriterion or(List<HCriterion> criterion)
	{
		HCriterion[] arr = new HCriterion[criterion.size()];
		criterion.toArray(arr);
		return or(arr);
	}

    /**
     * For an employee class, this checks that the row itself is a non-removed employee whose
     * license is not "notLicensed". For a team class, it checks that at least one non-removed
     * employee in the team has such a license.
     */
    public static HCriterion performer(HCriteria criteria, ClassFqn expectedPerformerClass)
    {
        if (Constants.Employee.FQN.isSomeClass(expectedPerformerClass))
        {
            // The subquery is created over the outer criteria so aliases and parameter names stay
            // unique. Its conditions refer to the outer criteria's id, which makes it a correlated
            // EXISTS.
            HCriteria sourceEmployee = HHelper.createOverCriteria(criteria).addSource(Constants.Employee.FQN.toString());
            HCriteria sourceLicense = sourceEmployee.addInnerJoin("license");
            sourceEmployee.add(eqProperty(criteria.getProperty("id"), sourceEmployee.getProperty("id")));
            // The joined license column is compared directly with the literal "notLicensed".
            sourceEmployee.add(ne(sourceLicense, "notLicensed"));
            sourceEmployee.add(eq(sourceEmployee.getProperty("removed"), false));
            return exists(sourceEmployee);
        }
        if (Constants.Team.FQN.isSomeClass(expectedPerformerClass))
        {
            HCriteria sourceEmployee = HHelper.createOverCriteria(criteria).addSource(Constants.Employee.FQN.toString());
            HCriteria sourceLicense = sourceEmployee.addInnerJoin("license");
            HCriteria sourceTeam = sourceEmployee.addInnerJoin("teams");
            sourceEmployee.add(eqProperty(sourceTeam.getProperty("id"), criteria.getProperty("id")));
            sourceEmployee.add(eq(sourceEmployee.getProperty("removed"), false));
            sourceEmployee.add(ne(sourceLicense, "notLicensed"));
            return exists(sourceEmployee);
        }
        // Any class that is neither an employee nor a team class is rejected at build time.
        throw new FxException("Incorrect has performer class - " + expectedPerformerClass);
    }

	/**
	 * Создать условие определяющее что результат 
	 * имеет валидного исполнителя необходимого класса
	 */
    public static HCriterion performer(HCriteria criteria, ClassFqn expectedPerformerClass, Collection<String> licConstraint)
	{
        // Same as the overload above, but the license must be one of licConstraint rather than
        // simply not "notLicensed".
        if (Constants.Employee.FQN.isSomeClass(expectedPerformerClass))
		{
            HCriteria sourceEmployee = HHelper.createOverCriteria(criteria).addSource(Constants.Employee.FQN.toString());
            HCriteria sourceLicense = sourceEmployee.addInnerJoin("license");
            sourceEmployee.add(eqProperty(criteria.getProperty("id"), sourceEmployee.getProperty("id")));
            // The license values are copied when the condition is built. For an empty collection,
            // the result depends on how InCriterion renders an empty IN.
            sourceEmployee.add(in(sourceLicense, licConstraint));
            sourceEmployee.add(eq(sourceEmployee.getProperty("removed"), false));
			return exists(sourceEmployee);
		}
        if (Constants.Team.FQN.isSomeClass(expectedPerformerClass))
		{
            HCriteria sourceEmployee = HHelper.createOverCriteria(criteria).addSource(Constants.Employee.FQN.toString());
            HCriteria sourceLicense = sourceEmployee.addInnerJoin("license");
            HCriteria sourceTeam = sourceEmployee.addInnerJoin("teams");
            sourceEmployee.add(eqProperty(sourceTeam.getProperty("id"), criteria.getProperty("id")));
            sourceEmployee.add(eq(sourceEmployee.getProperty("removed"), false));
            sourceEmployee.add(in(sourceLicense, licConstraint));
			return exists(sourceEmployee);
		}
		throw new FxException("Incorrect has performer class - " + expectedPerformerClass);
	}

    /**
     * Создать условие сравнения двух свойств коллекций - проверить является ли содержаться вне второй колекции
     * те объекты, которые есть в первой коллекции
     */
    public static HCriterion propertyContains(HColumn collectionProperty, HColumn collectionPropertyToCheck)
    {
        // The arguments are passed to PropertyContainsCriterion in reverse order: the column to
        // check comes first.
        return new PropertyContainsCriterion(collectionPropertyToCheck, collectionProperty);
    }
	
    /**
     * Создать условие в пределах заданного диапазона.
     */
    public static HCriterion range(HColumn property, Object minValue, Object maxValue, boolean strictMode)
    {
        // strictMode is passed on to RangeCriterion as is.
        return new RangeCriterion(property, minValue, maxValue, strictMode);
    }
    
	/**
	 * Создать простое условие по двум параметрам.
	 * 
	 * @param operation оператор сравнения.
	 */
	public static HCriterion simple(HColumn property1, String operation, HColumn property2)
	{
		// The operation string is inserted into the query as given, so it must be a valid HQL
		// operator.
		return new SimplePropertiesCriterion(property1, operation, property2);
	}
    
	private HRestrictions()
	{
		// данный класс не подлежит инстанцированию
	}

	private static final String AND = " AND ";
	private static final String OR = " OR ";

	/**
	 * Operator strings used by SimpleCriterion and SimplePropertyCriterion.
	 */
	private static final String EQ = "=";
	private static final String NE = "<>";
	private static final String GT = ">";
	private static final String LT = "<";
	private static final String GE = ">=";
	private static final String LE = "<=";
}
