/*
 * Holds the package-private fields that every controller subclass shares and that the singleton
 * subclasses assign before afterInjection runs.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor;
import com.elrelor.android.eMusic;

public class BaseController
{
	eMusic eMusic;

	Service service;
	
	AddCookiesInterceptor addCookiesInterceptor;
	
	ReceivedCookiesInterceptor receivedCookiesInterceptor;
}
