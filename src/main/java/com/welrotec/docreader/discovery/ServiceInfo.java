/*
 * Holds one resolved mDNS service: its type, name, WebSocket URLs, all URLs and text attributes.
 * create keeps only URLs whose host resolves to an IPv4 address, and returns null unless both
 * lists keep at least one entry. So every instance has an IPv4 WebSocket URL and an IPv4 general
 * URL. Attributes are added afterwards through putAttribute.
 */
package com.welrotec.docreader.discovery;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceInfo {

    private final String type;
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final List<String> wsAddresses;
    private final List<String> addresses;

    private ServiceInfo(String type, String name, List<String> wsAddresses, List<String> addresses) {
        this.type = type;
        this.name = name;
        this.wsAddresses = wsAddresses;
        this.addresses = addresses;
    }

    static ServiceInfo create(String type, String name, String[] wsAddressesArray, String[] addressesArray) {
        List<String> wsAddresses = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        for (String s : wsAddressesArray) {
            try {
                if (InetAddress.getByName(new URI(s).getHost()) instanceof Inet4Address) {
                    wsAddresses.add(s);
                }
            } catch (Exception ignored) {
                // ignore
            }
        }
        for (String s : addressesArray) {
            try {
                if (InetAddress.getByName(new URI(s).getHost()) instanceof Inet4Address) {
                    addresses.add(s);
                }
            } catch (Exception ignored) {
                // ignore
            }
        }
        // Either list being empty yields null, and ServiceListenerAdapter then ignores the
        // service.
        if (wsAddresses.isEmpty() || addresses.isEmpty()) {
            return null;
        }

        return new ServiceInfo(type, name, wsAddresses, addresses);
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String key) {
        if (key == null) {
            return null;
        }
        // Keys are lower-cased on both put and get, so Port and port find the same entry; a null
        // key returns null.
        return attributes.get(key.toLowerCase());
    }

    void putAttribute(String key, String value) {
        if (key == null) {
            return;
        }
        attributes.put(key.toLowerCase(), value);
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public List<String> getWsAddresses() {
        return wsAddresses;
    }
}
