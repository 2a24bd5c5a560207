package com.cynovio.android;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * NHN Cloud에서 제공하는 Service Zone(ALPHA, BETA, REAL). 이름으로 등록된 Zone을 조회할 수 있다.
 */
public class ServiceZone {

    /**
     * Must stay above ALPHA, BETA and REAL. Static fields initialize in source order, and their
     * constructors register into this map, so moving it below them would make the map null at that
     * point.
     */
    private static final ConcurrentMap<String, ServiceZone> ZONES_BY_NAME = new ConcurrentHashMap<>();

    /**
     * NHN Cloud에서 제공하는 ALPHA Zone.
     */
    public static final ServiceZone ALPHA = new ServiceZone("ALPHA");

    /**
     * NHN Cloud에서 제공하는 BETA Zone.
     */
    public static final ServiceZone BETA = new ServiceZone("BETA");

    /**
     * NHN Cloud에서 제공하는 REAL Zone.
     */
    public static final ServiceZone REAL = new ServiceZone("REAL");

    private final String name;

    private ServiceZone(@NonNull String zoneName) {
        this.name = zoneName;

        // Zone names must be unique. A duplicate fails here, so each name maps to exactly one
        // instance.
        if (ZONES_BY_NAME.putIfAbsent(zoneName, this) != null) {
            throw new IllegalStateException("Service zone " + zoneName + " has already been defined.");
        }
    }

    /**
     * 주어진 이름에 대해 등록된 서비스 Zone을 반환한다.
     *
     * @param serviceZone 찾고자 하는 서비스 Zone.
     * @param def         서비스 Zone을 찾지 못한 경우 반환할 서비스 Zone.
     * @return 등록된 서비스 Zone. {@code serviceZone} 이름에 대한 서비스 Zone을 찾지 못한 경우 {@code def}를 반환한다.
     */
    public static @NonNull ServiceZone findOrDefault(@NonNull String serviceZone, @NonNull ServiceZone def) {
        // Registered names are upper case, so the lookup ignores case: "real" finds REAL. An
        // unknown name returns def instead of throwing.
        final ServiceZone zone = ZONES_BY_NAME.get(serviceZone.toUpperCase());

        return zone != null ? zone : def;
    }

    /**
     * 주어진 이름에 대해 등록된 서비스 Zone을 반환한다. 서비스 Zone을 찾지 못하면 오류가 발생한다.
     *
     * @param serviceZone Zone 이름.
     * @return {@code serviceZone} 이름에 대한 서비스 Zone.
     * @throws IllegalArgumentException {@code serviceZone} 이름에 대한 서비스 Zone을 찾지 못한 경우 발생.
     */
    public static @NonNull ServiceZone fromString(@NonNull String serviceZone) {
        ServiceZone zone = ZONES_BY_NAME.get(serviceZone.toUpperCase());

        if (zone == null) {
            throw new IllegalArgumentException("Unknown service zone constant [" + serviceZone + "].");
        }

        return zone;
    }

    /**
     * 서비스 Zone 이름을 반환한다.
     *
     * @return 서비스 Zone 이름
     */
    public String getName() {
        return name;
    }

    /**
     * Equality is by name only. Since the constructor is private and names are unique, equal zones
     * are the same instance.
     */
    @Override
    public boolean equals(Object obj) {
        // NPE Safe
        if (obj == null) {
            return false;
        }

        // 같은 class가 아니면 같지 않다.
        if (getClass() != obj.getClass()) {
            return false;
        }

        // 같은 instance면 같다.
        if (this == obj) {
            return true;
        }

        ServiceZone cast = (ServiceZone) obj;
        return name.equals(cast.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public @NonNull String toString() {
        return this.name;
    }

}
