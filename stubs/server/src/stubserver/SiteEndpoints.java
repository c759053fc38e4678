package stubserver;

final class SiteEndpoints {
    private SiteEndpoints() {
    }

    static void register(StubServer server) {
    }
}
