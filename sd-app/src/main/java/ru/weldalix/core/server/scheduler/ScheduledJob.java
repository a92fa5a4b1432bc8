package ru.weldalix.core.server.scheduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * Аннотация для указания к работе Job-ов по расписанию
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Component
@Scope(value = "prototype")
public @interface ScheduledJob
{
	/**
     * Флаг ленивой инициализации бина. Значение по умолчанию false
     *
     * @return lazyInit
     */
    boolean lazyInit() default false;
	
    /**
     * Идентификатор scheduled job. Если не проставлено - имя класса
     */
	String name() default "";
	
	/**
     * По умолчанию scheduled job-ы регистрируются в единой группе. В этом случает group="";
     */
	String group() default "";
	
	/**
     * Время задержки, через которое будет повторно запущен scheduled Job
     */
	long fixedRate() default -1;
}
