// Stand-in for the Firebase Realtime Database client's class mapper (not served here): turns the app's values
// (strings, numbers, booleans, enums, maps, lists and model beans) into tree nodes and back.
// Beans are read through public getters (getX / isX -> "x"; a leading run of capitals is lower-cased, so getID ->
// "id" and getImageURL -> "imageURL") and public fields, and filled through setters (then fields) of the same
// names, using any no-argument constructor; unknown keys are ignored. Element and value types of List and Map
// properties come from the setter's or field's generic type.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class BeanMapper {

    private static final int MAX_DEPTH = 500;
    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private BeanMapper() {
    }

    // ---- Java value -> tree node

    static Object toNode(Object value) {
        return toNode(value, 0);
    }

    private static Object toNode(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> map = new TreeMap<>(MemoryTree.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Only Maps with String keys are supported, but found " + entry.getKey());
                }
                putChild(map, MemoryTree.checkKey((String) entry.getKey()), toNode(entry.getValue(), depth + 1));
            }
        } else if (value instanceof Collection) {
            // Lists are stored as maps keyed "0", "1", ..., as Firebase stores arrays.
            int i = 0;
            for (Object element : (Collection<?>) value) {
                putChild(map, String.valueOf(i++), toNode(element, depth + 1));
            }
        } else if (value instanceof Character || value.getClass().isArray()) {
            throw new DatabaseException("Can't store a " + value.getClass().getName() + "; use a String or a List");
        } else {
            Bean bean = bean(value.getClass());
            for (Map.Entry<String, Method> getter : bean.mGetters.entrySet()) {
                putChild(map, getter.getKey(), toNode(invoke(getter.getValue(), value), depth + 1));
            }
            for (Map.Entry<String, Field> field : bean.mPublicFields.entrySet()) {
                if (!bean.mGetters.containsKey(field.getKey())) {
                    putChild(map, field.getKey(), toNode(get(field.getValue(), value), depth + 1));
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object node) {
        if (node != null) {
            map.put(key, node);
        }
    }

    /** Whole numbers become Long and others Double, as they come back from the server's JSON. */
    private static Object number(Number number) {
        if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        double d = number.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new DatabaseException("Can't store " + d);
        }
        return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
    }

    // ---- tree node -> Java value

    /** The node as plain Java: a List for array-like maps (keys 0..max with more than half present), else a HashMap. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<Object> list = asList(map);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, toPlain(list.get(i)));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    private static List<Object> asList(Map<?, ?> map) {
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = MemoryTree.intKey((String) key);
            if (index == null || index < 0) {
                return null;
            }
            max = Math.max(max, index);
        }
        if (max < 0 || max >= 2 * map.size()) {
            return null;
        }
        List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            list.set(Integer.parseInt((String) entry.getKey()), entry.getValue());
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T> T toJava(Object node, Class<T> type) {
        return (T) toJava(node, (Type) type);
    }

    @SuppressWarnings("unchecked")
    private static Object toJava(Object node, Type type) {
        if (node == null) {
            return null;
        }
        while (type instanceof WildcardType || type instanceof TypeVariable) {
            type = type instanceof WildcardType ? ((WildcardType) type).getUpperBounds()[0]
                    : ((TypeVariable<?>) type).getBounds()[0];
        }
        Type[] typeArgs = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : null;
        if (raw == null || raw.isArray()) {
            throw new DatabaseException("Can't map onto " + type + "; use a List");
        }
        raw = boxed(raw);
        if (raw == Object.class) {
            return toPlain(node);
        }
        if (raw == String.class || raw == Boolean.class) {
            return checked(node, raw);
        }
        if (Number.class.isAssignableFrom(raw)) {
            return toNumber(checked(node, Number.class), raw);
        }
        if (raw.isEnum()) {
            String name = (String) checked(node, String.class);
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + name + "\"");
        }
        Map<String, Object> map = (Map<String, Object>) checked(node, Map.class);
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> elements = asList(map);
            if (elements == null) {
                throw new DatabaseException("Expected a List while deserializing, but got a Map");
            }
            Collection<Object> collection = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                    ? new ArrayList<>() : (Collection<Object>) construct(raw);
            for (Object element : elements) {
                collection.add(toJava(element, typeArgs != null ? typeArgs[0] : Object.class));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (asList(map) != null) {
                throw new DatabaseException("Expected a Map while deserializing, but got a List");
            }
            Map<String, Object> result = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                    ? new HashMap<>() : (Map<String, Object>) construct(raw);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), toJava(entry.getValue(), typeArgs != null ? typeArgs[1] : Object.class));
            }
            return result;
        }
        Bean bean = bean(raw);
        Object result = construct(raw);
        // Keys with neither a setter nor a field are skipped silently in this stub, unlike
        // Firebase's mapper, which logs a warning for each unknown property (or throws under
        // @ThrowOnExtraProperties).
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Method setter = bean.mSetters.get(entry.getKey());
            Field field = bean.mFields.get(entry.getKey());
            try {
                if (setter != null) {
                    setter.invoke(result, toJava(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(result, toJava(entry.getValue(), field.getGenericType()));
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Can't set " + entry.getKey() + " on " + raw.getName(), e);
            }
        }
        return result;
    }

    private static Object checked(Object node, Class<?> type) {
        if (!type.isInstance(node)) {
            String from = node instanceof Map ? "java.util.HashMap" : node.getClass().getName();
            throw new DatabaseException("Failed to convert value of type " + from + " to " + type.getSimpleName());
        }
        return node;
    }

    private static Object toNumber(Object node, Class<?> type) {
        Number number = (Number) node;
        double d = number.doubleValue();
        if (type == Integer.class) {
            if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + number);
            }
            return number.intValue();
        }
        if (type == Long.class) {
            return number.longValue();
        }
        if (type == Double.class) {
            return d;
        }
        if (type == Float.class) {
            return number.floatValue();
        }
        if (type == Number.class) {
            return number;
        }
        throw new DatabaseException("Deserializing values to " + type.getSimpleName() + " is not supported");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        return type == boolean.class ? Boolean.class : type;
    }

    private static Object construct(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor."
                    + " If you are using ProGuard, make sure these constructors are not stripped.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't create " + type.getName(), e);
        }
    }

    private static Object invoke(Method getter, Object bean) {
        try {
            return getter.invoke(bean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Can't read " + getter.getName() + " of " + bean.getClass().getName(), e);
        }
    }

    private static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Can't read " + field.getName() + " of " + bean.getClass().getName(), e);
        }
    }

    // ---- bean properties

    private static Bean bean(Class<?> type) {
        return BEANS.computeIfAbsent(type, Bean::new);
    }

    /** getFoo / isFoo / setFoo -> "foo"; a leading run of capitals is lower-cased (getID -> "id"). */
    private static String propertyName(String methodName) {
        char[] name = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < name.length && Character.isUpperCase(name[i]); i++) {
            name[i] = Character.toLowerCase(name[i]);
        }
        return new String(name);
    }

    private static boolean isInstanceMember(int modifiers) {
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    /** Platform getters such as Object.getClass and Parcelable.getStability (a default method) are not properties. */
    private static boolean isPlatform(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }

    private static final class Bean {
        final Map<String, Method> mGetters = new LinkedHashMap<>();
        final Map<String, Field> mPublicFields = new LinkedHashMap<>();
        final Map<String, Method> mSetters = new HashMap<>();
        final Map<String, Field> mFields = new HashMap<>();

        Bean(Class<?> type) {
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (isInstanceMember(method.getModifiers()) && method.getParameterCount() == 0
                        && method.getReturnType() != void.class && !method.isBridge() && !method.isSynthetic()
                        && !isPlatform(method.getDeclaringClass())
                        && (name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2)) {
                    method.setAccessible(true);
                    mGetters.putIfAbsent(propertyName(name), method);
                }
            }
            for (Field field : type.getFields()) {
                if (isInstanceMember(field.getModifiers())) {
                    mPublicFields.put(field.getName(), field);
                }
            }
            // Non-public setters and fields fill only properties that a public getter or field exposes;
            // a subclass's member wins over its superclass's.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    String name = method.getName();
                    if (isInstanceMember(method.getModifiers()) && method.getParameterCount() == 1 && !method.isBridge()
                            && !method.isSynthetic() && name.startsWith("set") && name.length() > 3) {
                        String property = propertyName(name);
                        if (!mSetters.containsKey(property) && (Modifier.isPublic(method.getModifiers())
                                || mGetters.containsKey(property) || mPublicFields.containsKey(property))) {
                            method.setAccessible(true);
                            mSetters.put(property, method);
                        }
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    String property = field.getName();
                    if (isInstanceMember(field.getModifiers()) && !field.isSynthetic() && !mFields.containsKey(property)
                            && (Modifier.isPublic(field.getModifiers()) || mGetters.containsKey(property))) {
                        field.setAccessible(true);
                        mFields.put(property, field);
                    }
                }
            }
        }
    }
}
