package com.jalrira.davidframework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Base for components that ComponentRegistry looks up by name. doMethod calls a public method of
 * the concrete class by reflection.
 */
public abstract class MethodInvoker {

    /**
     * 方法调用接口
     */
    public InvokeResult doMethod(String name, HashMap<Class, Object> params) {
        try {
            List<Class> paramTypeList = new ArrayList<Class>();
            List<Object> prarmsList = new ArrayList<Object>();

            // Arguments follow HashMap order, and each parameter type can appear only once.
            // getMethod then needs the exact declared types, so only methods whose parameter types
            // are all distinct can match.
            Set<Class> classes = params.keySet();
            for (Class cls : classes) {
                paramTypeList.add(cls);
                prarmsList.add(params.get(cls));
            }
            Method method = this.getClass().getMethod(name,
                    paramTypeList.toArray(new Class[0]));
            Object result = method.invoke(this, prarmsList.toArray());
            return new InvokeResult(1, "调用成功", result);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure, including an exception thrown by the called method, returns code
        // 0 with null data.
        return new InvokeResult(0, "调用失败", null);
    }
}
