// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Table;
import com.activeandroid.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Cache {
    public static final String DATABASE_NAME = "Application.db";
    private static final String TABLE_DESCRIPTOR = "Lcom/activeandroid/annotation/Table;";

    private static volatile SQLiteDatabase sDatabase;
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    private static final Set<Class<?>> sCreated = new HashSet<>();
    /**
     * Unbounded here, while the library keeps models in an LRU cache of a configured size.
     */
    private static final Map<String, Model> sEntities = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        dispose();
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        sDatabase.execSQL("PRAGMA foreign_keys=ON");
        registerModels(Model.class.getClassLoader(), context.getPackageName());
    }

    public static synchronized void dispose() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sCreated.clear();
        synchronized (sEntities) {
            sEntities.clear();
        }
    }

    public static SQLiteDatabase openDatabase() {
        SQLiteDatabase database = sDatabase;
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return database;
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info;
        boolean create;
        synchronized (Cache.class) {
            info = sTables.get(type);
            if (info == null) {
                info = new TableInfo(type);
                sTables.put(type, info);
            }
            create = sDatabase != null && sCreated.add(type);
        }
        // A table is created the first time its model type is looked up while the database is
        // open. The library instead creates every model's table when it makes the database, and
        // runs migration scripts by version.
        if (create) {
            openDatabase().execSQL(info.createTableSql());
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    public static Model getEntity(Class<? extends Model> type, long id) {
        String key = getTableName(type) + "@" + id;
        synchronized (sEntities) {
            return sEntities.get(key);
        }
    }

    public static void addEntity(Model entity) {
        String key = getTableName(entity.getClass()) + "@" + entity.getId();
        synchronized (sEntities) {
            sEntities.put(key, entity);
        }
    }

    public static void removeEntity(Model entity) {
        String key = getTableName(entity.getClass()) + "@" + entity.getId();
        synchronized (sEntities) {
            sEntities.remove(key);
        }
    }

    public static void removeEntities(Class<? extends Model> type) {
        String prefix = getTableName(type) + "@";
        synchronized (sEntities) {
            sEntities.keySet().removeIf(key -> key.startsWith(prefix));
        }
    }

    private static void registerModels(ClassLoader loader, String packageName) {
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    scanDirectory(new File(url.toURI()), packageName, loader);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path) && name.endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(jar.getJarEntry(name))) {
                                registerIfModel(name.substring(0, name.length() - 6).replace('/', '.'), in, loader);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ActiveAndroid", "Could not scan for model classes", e);
        }
    }

    private static void scanDirectory(File directory, String packageName, ClassLoader loader) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scanDirectory(file, packageName + "." + name, loader);
            } else if (name.endsWith(".class")) {
                try (InputStream in = new FileInputStream(file)) {
                    registerIfModel(packageName + "." + name.substring(0, name.length() - 6), in, loader);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void registerIfModel(String className, InputStream in, ClassLoader loader) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        if (!new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).contains(TABLE_DESCRIPTOR)) {
            return;
        }
        try {
            Class<?> type = Class.forName(className, false, loader);
            if (Model.class.isAssignableFrom(type) && type.isAnnotationPresent(Table.class)) {
                getTableInfo((Class<? extends Model>) type);
            }
        } catch (Throwable t) {
            Log.e("ActiveAndroid", "Could not register " + className, t);
        }
    }
}
