package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Утилиты для сотрудника.
 */
@Component
public class EmployeeDataUtils 
{
	@Inject
	private SpringContext springContext;
	
	@Inject
	private AuthorizationService authorizationService;
	
	/** 
	 * Возвращает Email текущего сотрудника, если у него есть право просматривать данный атрибут.
	 * 
	 * @return Email текущего сотрудника, если у него есть права либо пустую строку.
	 */
	public String getEmployeeEmail() 
	{
		// Stays empty when there is no current employee or the email attribute is not viewable;
		// null is never returned.
		String email = "";
		final Employee employee = springContext.getCurrentEmployee();
		if (null != employee && authorizationService.checkViewAttrPermissionWithoutExeption(employee, "email"))
		{
		    email = springContext.getCurrentEmployee() != null ? springContext.getCurrentEmployee().getEmail() : "";
		}
		return email;
	}
	
}
