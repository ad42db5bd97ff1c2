/*
 * Loads a class by name at run time, finds its public methods and fields, and calls or reads them
 * without compile-time linking. The simple class name is held from construction, and the package
 * is added in setAll or setStatic. setAll makes an instance through a public no-argument
 * constructor, and setStatic only resolves the class. Both fill the shared method and field lists
 * that run, getFunction and getMember search by name. A setter has to succeed first: run returns
 * null while no instance exists, including after setStatic alone.
 */
package com.prilatec.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Reflection {
    private Constructor<?> constructor;
    private ArrayList<Field> fields;
    private ArrayList<Method> methods;
    private String name;
    private Object refObject;
    private Class staticClass;

    public Reflection(String name) {
        this.name = name;
    }

    /**
     * Result of one invocation; isError is true only when the call threw, and a void method still
     * yields a null value with isError false.
     */
    public class RunResult {
        private boolean isError;
        private Object returnVaule;

        private RunResult(boolean isError, Object returnVaule) {
            this.isError = isError;
            this.returnVaule = returnVaule;
        }

        public boolean isError() {
            return this.isError;
        }

        public Object getReturnVaule() {
            return this.returnVaule;
        }
    }

    /**
     * Returns the first public method whose name matches, ignoring parameter types, so among
     * overloads the pick follows the order getMethods gave.
     */
    private Method getFunction(String methodName) {
        ArrayList<Method> methodList = this.methods;
        if (methodList != null && !methodList.isEmpty()) {
            Iterator<Method> iterator = this.methods.iterator();
            while (iterator.hasNext()) {
                Method method = iterator.next();
                if (method.getName().equals(methodName)) {
                    return method;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Class.forName also initialises the class; getConstructor needs a public no-argument
     * constructor, otherwise a NoSuchMethodException leads to false.
     */
    public boolean setAll(String packageName) {
        String className = packageName + "." + this.name;
        Object newInstance;
        try {
            Constructor<?> constructor = Class.forName(className).getConstructor();
            this.constructor = constructor;
            newInstance = constructor.newInstance();
            this.refObject = newInstance;
        } catch (Exception e) {
            LogUtil.write_Log("Reflection", "[" + className + "] class or instance Exception : " + e.getMessage());
            return false;
        } catch (NoClassDefFoundError e) {
            LogUtil.write_Log("Reflection", "[" + className + "] class or instance NoClassDefFoundError");
            return false;
        }
        if (newInstance != null) {
            // getMethods and getFields list only public members, inherited ones included.
            this.methods = new ArrayList<>(Arrays.asList(newInstance.getClass().getMethods()));
            this.fields = new ArrayList<>(Arrays.asList(this.refObject.getClass().getFields()));
        }
        return true;
    }

    /**
     * Only ClassNotFoundException is handled, and constructor and refObject are left as they were.
     */
    public boolean setStatic(String packageName) {
        String className = packageName + "." + this.name;
        Class<?> cls;
        try {
            cls = Class.forName(className);
            this.staticClass = cls;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (cls != null) {
            this.methods = new ArrayList<>(Arrays.asList(cls.getMethods()));
            this.fields = new ArrayList<>(Arrays.asList(this.staticClass.getFields()));
        }
        return true;
    }

    /**
     * If no method has that name, invoke on null throws a NullPointerException, which is caught
     * and reported as an error result.
     */
    public RunResult run(String methodName, Object... args) {
        try {
            Method function = getFunction(methodName);
            if (this.constructor != null && this.refObject != null) {
                return new RunResult(false, function.invoke(this.refObject, args));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.write_Log("Reflection", methodName + " Method Exception : " + e.getMessage());
            return new RunResult(true, null);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            LogUtil.write_Log("Reflection", methodName + " Method NoClassDefFoundError");
            return new RunResult(true, null);
        }
    }

    /**
     * Invokes with no arguments; a method that takes parameters fails with
     * IllegalArgumentException, caught and returned as an error result.
     */
    public RunResult run(String methodName) {
        try {
            Method function = getFunction(methodName);
            if (this.constructor != null) {
                return new RunResult(false, function.invoke(this.refObject));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.write_Log("Reflection", methodName + " Method Exception : " + e.getMessage());
            return new RunResult(true, null);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            LogUtil.write_Log("Reflection", methodName + " Method NoClassDefFoundError");
            return new RunResult(true, null);
        }
    }

    // Reads from the instance that setAll made; a static field needs none.
    public Object getMember(String fieldName) throws Exception {
        if (!this.fields.isEmpty()) {
            Iterator<Field> iterator = this.fields.iterator();
            while (iterator.hasNext()) {
                Field field = iterator.next();
                if (field.getName().equals(fieldName)) {
                    return field.get(this.refObject);
                }
            }
            return null;
        }
        return null;
    }

    public Constructor<?> getConstructor() {
        return this.constructor;
    }

    public Class getStaticClass() {
        return this.staticClass;
    }
}
