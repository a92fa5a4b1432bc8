/*
 * Applies a chain of naming units to one metaclass's attribute rules. After injection, init
 * appends every INamingUnit bean to the units list. generate passes the attribute's generation
 * rule through each unit's processRule in list order. checkRule passes a rule through each unit's
 * checkRule and, for integer attributes, also requires that what remains is empty or parses as a
 * long. Help text is built from the units' help codes through MessageFacade.
 */
package ru.weldalix.core.server.naming.spi;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.beans.factory.ListableBeanFactory;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.naming.INamingEngine;
import ru.weldalix.core.server.naming.INamingUnit;
import ru.weldalix.core.server.naming.spi.units.NumericUnit;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.NamingInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовое правило нумерации
 */
public class NamingEngineBase implements INamingEngine {

    /**
     * Picks out the units that are NumericUnit instances, the only ones listed in help for integer
     * attributes.
     */
    private static final Predicate<INamingUnit> NUMERIC_RULE_PREDICATE = new Predicate<INamingUnit>() {
        @Override
        public boolean apply(INamingUnit input)
        {
            return input instanceof NumericUnit;
        }
    };
    @Inject
    ListableBeanFactory beanFactory;
    @Inject
    MessageFacade messages;

    private final ClassFqn fqn;
    /**
     * Order matters: every unit receives the rule as rewritten by the units before it.
     */
    private final List<INamingUnit> units;

    /**
     * Конструктор
     *
     * @param fqn - класс в виде FQN
     */
    public NamingEngineBase(ClassFqn fqn)
    {
        this.fqn = fqn;
        // The list stays empty until init or addUnit fills it.
        this.units = new ArrayList<>();
    }

    /**
     * Добавить правило нумерования
     */
    public void addUnit(INamingUnit unit)
    {
        units.add(unit);
    }

    @Override
    public boolean checkRule(Attribute attr, String rule)
    {
        return checkRule(attr.getType().getCode(), rule);
    }

    @Override
    public boolean checkRule(String attrTypeCode, String rule)
    {
        // A rule that StringUtilities.isEmptyTrim reports as empty is rejected before any unit
        // sees it.
        if (StringUtilities.isEmptyTrim(rule))
        {
            return false;
        }
        for (INamingUnit u : getUnits())
        {
            // Each unit returns the rule text it leaves behind, and that text is handed to the
            // next unit.
            rule = u.checkRule(rule);
        }
        // Only integer attributes check what the units left. Other types accept any non-empty
        // rule.
        if ("integer".equals(attrTypeCode))
        {
            if (StringUtilities.isEmpty(rule))
            {
                // If the units leave nothing, the rule is valid for an integer attribute.
                return true;
            }
            try
            {
                // The remainder must be a whole long. "12" passes, while "ab" or a number beyond
                // the long range throws and is rejected.
                Long.parseLong(rule);
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String generate(IHasMetaInfo object, Attribute attr)
    {
        String rule = attr.getGenerationRule();
        for (INamingUnit u : getUnits())
        {
            // Units are applied in list order, so a later unit sees the text already produced by
            // earlier ones.
            rule = u.processRule(rule, object);
        }
        return rule;
    }

    /**
     * Получить подсказку к правилу нумерации
     *
     * @param code - код сообщения
     * @return подсказка
     */
    public String getHelpString(String code)
    {
        return messages.getMessage(code);
    }

    @Override
    public NamingInfo getInfo(String typeCode)
    {
        if ("integer".equals(typeCode))
        {
            // Integer attributes get help only from the NumericUnit units. All other types get
            // help from every unit.
            return new NamingInfo(getNumerationHelp());
        }
        return new NamingInfo(getNamingHelp());
    }

    @Override
    public ClassFqn getMetaClass()
    {
        return this.fqn;
    }

    @Override
    public INamingUnit getUnit(final String tamplate)
    {
        // Returns the first unit whose template equals the argument, with Objects.equal matching
        // two nulls. Returns null if no unit matches.
        INamingUnit unit = Iterables.find(getUnits(), new Predicate<INamingUnit>() {
            @Override
            public boolean apply(INamingUnit input)
            {
                return null != input && Objects.equal(input.getTemplate(), tamplate);
            }
        }, null);
        // A missing template fails here with a NullPointerException naming it, so the method never
        // returns null.
        Preconditions.checkNotNull(unit, "Naming unit '%s' is not found", tamplate);
        return unit;
    }

    /**
     * Инициализация
     */
    @PostConstruct
    public void init()
    {
        // Runs after injection. Every INamingUnit bean is appended in the order of the returned
        // map, after any units added earlier with addUnit.
        this.units.addAll(this.beanFactory.getBeansOfType(INamingUnit.class).values());
    }

    /**
     * Получить подсказку по нумерации
     *
     * @return список всех подсказок
     */
    protected List<String> getNamingHelp()
    {
        return getHelp(getUnits());
    }

    /**
     * Получить подсказки по числовой нумерации
     *
     * @return список подсказок для числовой нумерации
     */
    protected List<String> getNumerationHelp()
    {
        return getHelp(getNumUnits());
    }

    /**
     * Получить правила, применяемые к числовым атрибутам
     *
     * @return список правил
     */
    protected List<INamingUnit> getNumUnits()
    {
        List<INamingUnit> result = Lists.newArrayList();
        // Fills result with the units that pass NUMERIC_RULE_PREDICATE, keeping their order.
        CollectionUtils.select(getUnits(), NUMERIC_RULE_PREDICATE, result);
        return result;
    }

    /**
     * Получить все правила нумерования
     *
     * @return правила нумерования
     */
    protected Collection<INamingUnit> getUnits()
    {
        // Returns the live list, not a copy.
        return this.units;
    }

    /**
     * Получить все подсказки
     *
     * @param designs - правила нумерования
     * @return список всех подсказок
     */
    private List<String> getHelp(Collection<INamingUnit> designs)
    {
        List<String> help = Lists.newArrayList();
        for (INamingUnit d : designs)
        {
            help.add(getHelpString(d.getHelpCode()));
        }
        // The length hint is always appended last, so the list has one entry even when there are
        // no units.
        help.add(getHelpString("ru.weldalix.sd.bobjects.nomenclature.designs.LengthHelp"));
        return help;
    }
}
