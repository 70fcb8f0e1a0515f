/*
 * Caches loaded Properties per File in a static synchronized map, so a file is read from disk once
 * until flushCache discards that map. Default Properties can be registered per File in a second
 * map, which flushCache keeps. They are attached as the fallback when that file is first loaded.
 * Both maps are created on first use.
 */
package com.privorix.development.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertiesManager {
    private static Map<Object, Object> propertiesHash;
    private static Map<Object, Object> defaultPropertiesHash;

    private PropertiesManager(){
    }
    public static Properties getProperties(String filePath) throws IOException {
        File file = new File(filePath);
        return getProperties(file);
    }
    /**
     * A file is loaded once and kept in the cache; flushCache makes the next call load it again.
     */
    public static Properties getProperties(File file) throws IOException {
        // Keys are File objects, which compare by path text, so "app.properties" and
        // "./app.properties" are cached separately.
        Map propsHash = getPropertiesHash();
        Properties properties = (Properties)propsHash.get(file);
        if(properties==null){
            // Defaults are bound only at first load, so defaults registered later reach a cached
            // file only after flushCache.
            properties = new Properties(getDefaultProperties(file));
            try(FileInputStream in = new FileInputStream(file)){
                properties.load(in);
            }
            // If opening or loading throws, nothing is cached and the next call tries again.
            propsHash.put(file, properties);
        }
        return properties;
    }
    /**
     * Writes only the entries held in props itself, not its defaults, and leaves the cache
     * unchanged.
     */
    public static void saveProperties(File file, Properties props, String comnt) throws Exception{
        try(FileOutputStream stream = new FileOutputStream(file)){
            props.store(stream, comnt);
        }
    }
    public static Iterator getPropertyFiles(){
        return getPropertiesHash().keySet().iterator();
    }
    public static Properties getDefaultProperties(File file){
        return (Properties)getDefaultPropertiesHash().get(file);
    }
    public static void setDefaultProperties(File defaultPropertiesFile, Properties defaultProperties){
        getDefaultPropertiesHash().put(defaultPropertiesFile, defaultProperties);
    }
    public static void flushCache(){
        propertiesHash = null;
    }
    protected static Map<Object, Object> getPropertiesHash(){
        if(propertiesHash == null){
            propertiesHash = Collections.synchronizedMap(new HashMap<Object, Object>());
        }
        return propertiesHash;
    }
    protected static Map<Object, Object> getDefaultPropertiesHash(){
        if(defaultPropertiesHash == null){
            defaultPropertiesHash = Collections.synchronizedMap(new HashMap<Object, Object>());
        }
        return defaultPropertiesHash;
    }
}
