/*
 * Empty MethodInvoker subclass that app components extend for reflective doMethod calls.
 */
package com.jalrira.common.base;

import com.jalrira.davidframework.MethodInvoker;

public class BaseFramework extends MethodInvoker {

}
