package ru.weldalix.core.shared.attr;

import com.google.common.base.Predicate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Общая аннотация для компонент, реализующих {@link Formatter}, для указания им приоритета,
 * критерия применимости и списка представлений.
 */
@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FormatterComponent 
{
	/**
	 * Приоритет, чем выше - тем приоритетнее.
	 */
	int priority() default 0;
	
	/** 
	 * Класс критерия (Predicate), определяющего возможность применения данного formatter'а
	 */
	Class<? extends Predicate> criteria() default Predicate.class;
	
	/** 
	 * Список представлений для данной компоненты.
	 */
	String[] presentations();
}
