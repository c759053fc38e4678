package com.quavarix.dyrsty.pages.login;

import com.quavarix.dyrsty.AppFlow;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Users of the tests' own, added to the server's store (whose classes, fastjson's among them, live
 * outside the test's sandbox, so rows are reached as Maps by reflection).
 */
public final class Accounts {
    public static final String PASSWORD = "123456";
    private static int made;

    private Accounts() {
    }

    /** A new user of the seeded company (a copy of the seeded 13800000001 with its own phone); its row. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> newUser(String nickname) {
        Map<String, Object> seeded = row("find", "users", "phone", AppFlow.PHONE);
        Map<String, Object> user = newRow();
        user.putAll(seeded);
        user.remove("id");
        user.put("phone", String.format("1391%03d%04d", (System.currentTimeMillis() / 1000) % 1000, ++made));
        user.put("nickname", nickname);
        user.put("password", PASSWORD);
        user = (Map<String, Object>) store("insert", "users", user);
        user.put("imuuid", 200000 + ((Number) user.get("id")).intValue());
        return user;
    }

    /** Adds a row (keys and values in turn) to a table of the server's store; returns it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> insert(String table, Object... keysAndValues) {
        Map<String, Object> row = newRow();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return (Map<String, Object>) store("insert", table, row);
    }

    /** The first row of a table of the server's store. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> first(String table) {
        return ((java.util.List<Map<String, Object>>) store("table", table)).get(0);
    }

    /** An empty row of the kind the server's store keeps. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> newRow() {
        try {
            return row("find", "users", "phone", AppFlow.PHONE).getClass().getConstructor(boolean.class).newInstance(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String phone(Map<String, Object> user) {
        return (String) user.get("phone");
    }

    public static int id(Map<String, Object> user) {
        return ((Number) user.get("id")).intValue();
    }

    /** The user whose token it is, or null when the server does not know the token. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> userOfToken(String token) {
        return (Map<String, Object>) store("userOfToken", token);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(String method, Object... args) {
        return (Map<String, Object>) store(method, args);
    }

    /** Calls the server store's method of that name (the server's classes live outside the sandbox). */
    public static Object store(String name, Object... args) {
        Object store = AppFlow.server().store();
        for (Method m : store.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(store, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + name);
    }
}
