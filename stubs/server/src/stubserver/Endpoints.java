package stubserver;

/** Registers every endpoint group of the API server replacement. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StubServer server) {
        AccountEndpoints.register(server);
        WorkEndpoints.register(server);
        SiteEndpoints.register(server);
        RecordEndpoints.register(server);
    }
}
