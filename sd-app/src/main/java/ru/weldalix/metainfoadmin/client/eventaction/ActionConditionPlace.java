/*
 * Identifies the screen of one action condition by the pair of event action code and condition
 * code; equality, hashing and the history token all depend on these codes alone. The nested
 * tokenizer writes the token as actionCode@conditionCode and splits it back, so a round trip keeps
 * both codes only while the action code contains no @. A place built from an EventAction and an
 * ActionCondition also carries those objects, but only in transient fields that a place parsed
 * from a token does not have.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Плейс + токенайзер для отображения условия действия.
 * В активности должны быть параметры: код действия по событиям, код условия
 *
 */
public class ActionConditionPlace extends Place
{
    /**
     * Prefix under which the tokenizer is registered; GWT history tokens take the form prefix,
     * colon, tokenizer string.
     */
    public static final String PLACE_PREFIX = "actionCondition";

    /**
     * Токенайзер для плейса Условия
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ActionConditionPlace>
    {
        @Override
        public ActionConditionPlace getPlace(String token)
        {
            Preconditions.checkNotNull(token, "Bad ConditionPlace");

            // A token without @, or one ending in @, yields a single part, so reading parts[1]
            // throws ArrayIndexOutOfBoundsException; with extra separators "a@b@c" yields action a
            // and condition b.
            String[] parts = token.split("@");
            String actionCode = parts[0];
            String conditionCode = parts[1];

            return new ActionConditionPlace(actionCode, conditionCode);
        }

        @Override
        public String getToken(ActionConditionPlace place)
        {
            // A null place gives an empty token; action ev1 with condition c2 gives "ev1@c2".
            return place == null
                    ? ""
                    : place.getActionCode() + "@" + place.getConditionCode();
        }
    }

    /**
     * The codes are the only state used by equals, hashCode and the token.
     */
    private String actionCode = null;
    private String conditionCode = null;

    /**
     * Transient references kept for in-memory use only; they are null on places built from codes
     * and ignored by equals.
     */
    private transient EventAction action = null;
    private transient ActionCondition condition = null;

    /**
     * Leaves both codes null; two places built this way are equal.
     */
    public ActionConditionPlace()
    {
    }

    /**
     * Copies the codes from the objects, so neither argument may be null.
     */
    public ActionConditionPlace(EventAction action, ActionCondition condition)
    {
        this.action = action;
        this.actionCode = action.getCode();
        this.condition = condition;
        this.conditionCode = condition.getCode();
    }

    public ActionConditionPlace(String actionCode, String conditionCode)
    {
        this.actionCode = actionCode;
        this.conditionCode = conditionCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass keeps subclasses unequal to instances of this class.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        ActionConditionPlace other = (ActionConditionPlace)obj;
        // Null-tolerant comparison of codes only, so a place parsed from a token equals one built
        // from objects with the same codes.
        return ObjectUtils.equals(actionCode, other.actionCode)
                && ObjectUtils.equals(conditionCode, other.conditionCode);
    }

    public EventAction getAction()
    {
        return action;
    }

    /**
     * @return код действия, к которому относится условие
     */
    public String getActionCode()
    {
        return actionCode;
    }

    public ActionCondition getCondition()
    {
        return condition;
    }

    public String getConditionCode()
    {
        return conditionCode;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two codes that equals compares, which keeps the two methods consistent.
        return ObjectUtils.hashCode(actionCode, conditionCode);
    }

    @Override
    public String toString()
    {
        return "ConditionPlace [actionCode=" + actionCode + ", conditionCode=" + conditionCode + "]";
    }
}
