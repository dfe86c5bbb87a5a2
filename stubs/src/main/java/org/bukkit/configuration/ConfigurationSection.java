// Stand-in for the Bukkit server API (1.7): plain, in memory, only what the belvaria plug-ins use.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values by dotted path into nested sections; the defaults answer for missing paths. */
public class ConfigurationSection {
	final Map<String, Object> map = new LinkedHashMap<String, Object>();
	protected ConfigurationSection defaults;

	protected void fill(Map<?, ?> values) {
		if (values != null)
			for (Map.Entry<?, ?> e : values.entrySet())
				set(String.valueOf(e.getKey()), e.getValue());
	}

	public Object get(String path) {
		// An empty path looks up the key "" here, where Bukkit's get returns the section itself.
		int dot = path.indexOf('.');
		Object value = map.get(dot < 0 ? path : path.substring(0, dot));
		if (dot >= 0)
			value = value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1)) : null;
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/** A null value removes the path. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		String key = dot < 0 ? path : path.substring(0, dot);
		if (dot >= 0) {
			Object child = map.get(key);
			if (!(child instanceof ConfigurationSection)) {
				if (value == null)
					return;
				map.put(key, child = new ConfigurationSection());
			}
			((ConfigurationSection) child).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(key);
		} else if (value instanceof Map) {
			ConfigurationSection section = new ConfigurationSection();
			section.fill((Map<?, ?>) value);
			map.put(key, section);
		} else {
			map.put(key, value);
		}
	}

	/** The direct keys, or with deep every path below. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection)
				for (String k : ((ConfigurationSection) e.getValue()).getKeys(true))
					keys.add(e.getKey() + "." + k);
		}
		return keys;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		// Every element becomes text here, null included; Bukkit's getStringList keeps only
		// strings and primitive wrappers.
		if (value instanceof List)
			for (Object o : (List<?>) value)
				list.add(String.valueOf(o));
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	protected Map<String, Object> toMap() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet())
			out.put(e.getKey(), e.getValue() instanceof ConfigurationSection ? ((ConfigurationSection) e.getValue()).toMap() : e.getValue());
		return out;
	}
}
