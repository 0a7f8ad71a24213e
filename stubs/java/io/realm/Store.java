// Part of the stand-in for the Realm Java library (io.realm): the store behind every Realm of one file.
// Rows are the model objects themselves, kept per class in insertion order. The file holds
// {"schemaVersion": n, "tables": {"<class name>": [<row as Gson JSON>, ...]}} and is rewritten on each commit.
// After a commit, every RealmResults with change listeners re-runs its query on the main looper and tells its
// listeners when its rows (compared as JSON) changed. All access is synchronized on the store.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Store.of gives every Realm of one absolute file path the same cached Store, which reads the file
 * once when it is created. Later load calls, made after a failed transaction, detach the old rows
 * before reading the file again. put merges rows by primary key, query filters and sorts by
 * reflection over the stored fields, and watch keeps the watched results refreshed after commits.
 */
final class Store {
    static final Gson GSON = new Gson();
    private static final Map<String, Store> STORES = new HashMap<>();

    private final RealmConfiguration config;
    private final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
    private final List<RealmResults<?>> watched = new ArrayList<>();

    private Store(RealmConfiguration config) {
        this.config = config;
        load();
    }

    static Store of(RealmConfiguration config) {
        synchronized (STORES) {
            Store store = STORES.get(config.file.getAbsolutePath());
            if (store == null) STORES.put(config.file.getAbsolutePath(), store = new Store(config));
            return store;
        }
    }

    /** Reads the file (an absent file, or one of another schema version when allowed to drop it, is an empty store). */
    synchronized void load() {
        for (List<RealmObject> rows : tables.values()) for (RealmObject row : rows) row.store = null;
        tables.clear();
        if (!config.file.exists()) return;
        try (Reader reader = new InputStreamReader(new FileInputStream(config.file), "UTF-8")) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // With dropping allowed, a schema-version mismatch only leaves the store empty in
            // memory, and the old file stays until the next commit overwrites it, whereas Realm
            // deletes the file. Without dropping, this stub reads the file as it is, with no
            // migration step.
            if (root.get("schemaVersion").getAsLong() != config.schemaVersion && config.deleteRealmIfMigrationNeeded) return;
            for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("tables").entrySet()) {
                Class<?> clazz = Class.forName(table.getKey());
                List<RealmObject> rows = table(clazz);
                for (JsonElement row : table.getValue().getAsJsonArray()) rows.add(manage((RealmObject) GSON.fromJson(row, clazz)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + config.file, e);
        }
    }

    /** Writes the file and schedules the change listeners. */
    synchronized void commit() {
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", config.schemaVersion);
        JsonObject json = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : table.getValue()) rows.add(GSON.toJsonTree(row));
            json.add(table.getKey(), rows);
        }
        root.add("tables", json);
        File dir = config.file.getParentFile();
        if (dir != null) dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(config.file), "UTF-8")) {
            GSON.toJson(root, writer);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + config.file, e);
        }
        if (!watched.isEmpty()) post(new Runnable() {
            @Override
            public void run() {
                List<RealmResults<?>> results;
                synchronized (Store.this) {
                    results = new ArrayList<>(watched);
                }
                for (RealmResults<?> r : results) r.refresh();
            }
        });
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E put(E object) {
        RealmObject fresh = copy((RealmObject) object);
        Field key = null;
        for (Field f : fields(fresh.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        if (key == null) throw new IllegalArgumentException(fresh.getClass().getName() + " has no @PrimaryKey");
        List<RealmObject> rows = table(fresh.getClass());
        for (RealmObject row : rows) {
            if (Objects.equals(get(key, row), get(key, fresh))) {
                for (Field f : fields(fresh.getClass())) set(f, row, get(f, fresh));
                return (E) row;
            }
        }
        rows.add(manage(fresh));
        return (E) fresh;
    }

    synchronized void delete(RealmObject object) {
        for (Iterator<RealmObject> it = table(object.getClass()).iterator(); it.hasNext(); ) {
            if (it.next() == object) it.remove();
        }
        object.store = null;
    }

    /** The managed rows of the class whose fields equal the given values, optionally sorted by one field. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> query(Class<E> clazz, List<String[]> equalTo, final String sortField, final Sort sort) {
        List<E> result = new ArrayList<>();
        rows:
        for (RealmObject row : table(clazz)) {
            for (String[] condition : equalTo) if (!Objects.equals(get(field(clazz, condition[0]), row), condition[1])) continue rows;
            result.add((E) row);
        }
        if (sortField != null) {
            final Field f = field(clazz, sortField);
            Collections.sort(result, new Comparator<E>() {
                @Override
                @SuppressWarnings({"rawtypes", "unchecked"})
                public int compare(E a, E b) {
                    Comparable x = (Comparable) get(f, a), y = (Comparable) get(f, b);
                    int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                    return sort == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return result;
    }

    synchronized void watch(RealmResults<?> results, boolean on) {
        watched.remove(results);
        if (on) watched.add(results);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A detached deep copy, made through Gson. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz.getName());
        if (rows == null) tables.put(clazz.getName(), rows = new ArrayList<>());
        return rows;
    }

    private RealmObject manage(RealmObject row) {
        row.store = this;
        return row;
    }

    /** The stored (non-static, non-transient) fields of a model class and its superclasses below RealmObject. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getName());
    }

    private static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
