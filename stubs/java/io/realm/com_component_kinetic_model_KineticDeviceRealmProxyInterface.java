// Stand-in for the accessor interface Realm's annotation processor generates for
// com.component.kinetic.model.KineticDevice (io.realm:realm-android-library), written for this
// project. It lists exactly the realmGet$/realmSet$ methods KineticDevice implements.
package io.realm;

public interface com_component_kinetic_model_KineticDeviceRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String id);

    String realmGet$deviceId();

    void realmSet$deviceId(String deviceId);

    String realmGet$displayName();

    void realmSet$displayName(String displayName);

    int realmGet$type();

    void realmSet$type(int type);

    int realmGet$port();

    void realmSet$port(int port);

    String realmGet$address();

    void realmSet$address(String address);

    String realmGet$secretKey();

    void realmSet$secretKey(String secretKey);

    int realmGet$temperatureFormat();

    void realmSet$temperatureFormat(int temperatureFormat);
}
