/*
 * Keeps a static registry of analytics contexts keyed by class name, each holding a string-keyed
 * property map that collects label parts. A caller fetches the registered instance with
 * currentContext() and fills it through setPropertObject(). It then calls complete(), which turns
 * the properties into an event through the overridable assembleEvent() and sends it via
 * CCAnalyticsService. close() clears the properties and drops the registry entry. This class's own
 * assembleEvent() yields null, so complete() on a plain instance sends nothing.
 */
package com.mellania.calorieCal.service.analytics.context;

import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;
import com.mellania.calorieCal.service.analytics.CCAnalyticsService;

import java.util.HashMap;

public class CCAnalyticsEventContext {

    /**
     * Created lazily by contextManager(); every shown access goes through that accessor rather
     * than the field.
     */
    private static HashMap<String, CCAnalyticsEventContext> contextManager;

    private HashMap<String, Object> properties;

    protected CCAnalyticsEventContext() {
        properties = new HashMap<String, Object>();
    }

    protected static HashMap<String, CCAnalyticsEventContext> contextManager() {
        if (contextManager == null) {
            contextManager = new HashMap<String, CCAnalyticsEventContext>();
        }
        return contextManager;
    }

    /**
     * Returns the instance stored under getKey(), creating it once so repeated calls share the
     * same properties. getKey() and getInstance() are static and bind to this class, so each
     * subclass declares its own currentContext() that reaches its own.
     */
    public static CCAnalyticsEventContext currentContext() {
        String key = getKey();
        if (!contextManager().containsKey(key)) {
            contextManager().put(key, getInstance());
        }
        return contextManager().get(key);
    }

    protected static CCAnalyticsEventContext getInstance() {
        return new CCAnalyticsEventContext();
    }

    protected static String getKey() {
        return CCAnalyticsEventContext.class.getName();
    }

    /**
     * Subclasses override this; a null result makes complete() skip sending.
     */
    protected CCAnalyticsEvent assembleEvent() {
        return null;
    }

    /**
     * Properties are cleared first because callers may still hold this instance. The removal uses
     * the key from this class's static getKey(), after which currentContext() builds a fresh
     * instance for that key.
     */
    public void close() {
        this.restore();
        if (contextManager().containsKey(getKey())) {
            contextManager().remove(getKey());
        }
    }

    /**
     * Properties stay in place after sending, so a second call resends the same label unless
     * restore() or close() runs in between.
     */
    public void complete() {
        CCAnalyticsEvent event = this.assembleEvent();
        if (event != null) {
            CCAnalyticsService service = CCAnalyticsService.getInstance();
            service.sendEvent(event);
        }
    }

    public Object propertyForKey (String key) {
        Object result = null;
        if (this.properties.containsKey(key)) {
            result = this.properties.get(key);
        }
        return result;
    }

    public void removeAllProperties() {
        this.properties.clear();
    }

    public void removePropertyForKey(String key) {
        if (this.properties.containsKey(key)) {
            this.properties.remove(key);
        }
    }

    public void restore() {
        removeAllProperties();
    }

    /**
     * A null key or null value is ignored rather than stored, so clearing a property needs
     * removePropertyForKey().
     */
    public void setPropertObject(Object object, String key) {
        if (key != null && object != null) {
            this.properties.put(key, object);
        }
    }
}
