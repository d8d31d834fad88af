package sdkserver;

/** The stand-in server's paths for the user centre's pages, gifts and downloads (see SdkServer). */
final class PageApi {

    static void register(SdkServer server) {
    }
}
