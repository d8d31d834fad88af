package sdkserver;

/** The stand-in server's paths for this area (see SdkServer). */
final class PayApi {

    static void register(SdkServer server) {
    }
}
